/*
 * Ties a BottomSheetDialog to its sheet's state changes: SheetDialogFragment registers one per
 * dialog, only the hidden state acts by cancelling that dialog, and slide updates are ignored.
 */
package ui;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** Sheet callback that cancels the dialog when the sheet is hidden. */
public final class SheetHideCallback extends BottomSheetBehavior.BottomSheetCallback {

    public final BottomSheetDialog dialog;

    public SheetHideCallback(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onSlide(View view, float slideOffset) {}

    @Override
    public final void onStateChanged(View view, int state) {
        if (state == BottomSheetBehavior.STATE_HIDDEN)
            dialog.cancel();
    }
}
