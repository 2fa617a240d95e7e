/*
 * Font-load callback whose kind picks what to refresh. Kind 0 treats target as a Chip: once the
 * font arrives, it re-applies the drawable's text and requests layout and a redraw. Any other kind
 * treats target as a TextWidthHelper: it marks the cached width dirty and tells the delegate, if
 * there is one, that the text size changed. It does this on failure, and on retrieval only when
 * mayBeBold is false.
 */
package app.chip;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.resources.TextAppearanceFontCallback;

import com.google.android.material.internal.TextDrawableHelper.TextDrawableDelegate;
import textlayout.TextWidthHelper;

public final class ChipFontCallback extends TextAppearanceFontCallback {

  /**
   * Chooses the branch in both callbacks. The target's runtime type must match this choice or the
   * cast throws.
   */
  public final int kind;
  public final Object target;

  public ChipFontCallback(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  private void ignoreIndex(int index) {
  }


  @Override
  public final void onFontRetrievalFailed(int reason) {
    switch (this.kind) {
      case 0:
        break;
      default:
        TextWidthHelper helper = (TextWidthHelper) this.target;
        helper.widthDirty = true;
        TextDrawableDelegate delegate = helper.delegate.get();
        if (delegate != null) {
          delegate.onTextSizeChange();
        }
        break;
    }
  }

  @Override
  public final void onFontRetrieved(Typeface tf, boolean mayBeBold) {
    switch (this.kind) {
      case 0:
        Chip chip = (Chip) this.target;
        ChipDrawable drawable = (ChipDrawable) chip.getChipDrawable();
        chip.setText(drawable.getText());
        chip.requestLayout();
        chip.invalidate();
        break;
      default:
        if (!mayBeBold) {
          TextWidthHelper helper = (TextWidthHelper) this.target;
          helper.widthDirty = true;
          TextDrawableDelegate delegate = helper.delegate.get();
          if (delegate != null) {
            delegate.onTextSizeChange();
          }
        }
        break;
    }
  }
}
