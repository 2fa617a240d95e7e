// Stand-in for Material's TextDrawableHelper as app.chip.ChipFontCallback uses it (the helper keeps
// its text-width flag and delegate private): the flag that the cached text width is stale, and a
// weak reference to the delegate told of text size changes.
package textlayout;

import com.google.android.material.internal.TextDrawableHelper.TextDrawableDelegate;

import java.lang.ref.WeakReference;

public class TextWidthHelper {
    public boolean widthDirty = true;
    public final WeakReference<TextDrawableDelegate> delegate;

    public TextWidthHelper(TextDrawableDelegate delegate) {
        this.delegate = new WeakReference<>(delegate);
    }
}
