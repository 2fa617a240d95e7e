package ui;

import U1.c_2;
import U1.j;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** Sheet callback that cancels the dialog when the sheet is hidden. */
public final class SheetHideCallback extends c_2 {

    public final j dialog;

    public SheetHideCallback(j dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void b(View view) {}

    @Override
    public final void c(View view, int state) {
        // Only the hidden state cancels the dialog; other states and slide offsets are ignored.
        if (state == BottomSheetBehavior.STATE_HIDDEN)
            dialog.cancel();
    }
}
