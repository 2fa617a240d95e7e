package ui;

import U1.j;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;

import h.E_2;

public class SheetDialogFragment extends E_2 {

    @Override
    public final void t0() {
        Dialog dialog = this.p0;
        if (dialog instanceof j) {
            j sheetDialog = (j) dialog;
            if (sheetDialog.m == null) sheetDialog.g();
            boolean sheetFlag = sheetDialog.m.I;
        }
        u0(false, false);
    }

    @Override
    public final Dialog v0() {
        Context context = F();

        // A non-zero j0 is used as the theme directly; only 0 leads to the attribute lookup.
        int theme = this.j0;
        if (theme == 0) {
            // Resolve the theme attribute, else fall back to the default style
            TypedValue outValue = new TypedValue();
            if (context.getTheme().resolveAttribute(2130968706, outValue, true)) {
                theme = outValue.resourceId;
            } else {
                theme = 2132017725;
            }
        }
        j dialog = new j(context, theme);

        dialog.q = true;
        dialog.r = true;

        // The callback cancels this dialog as soon as the sheet reaches the hidden state.
        dialog.w = new SheetHideCallback(dialog);
        dialog.d().g(1);

        // If the theme does not define the attribute, the value defaults to false.
        dialog.u = dialog.getContext().getTheme()
                .obtainStyledAttributes(new int[]{ 2130969021 })
                    .getBoolean(0, false);

        return dialog;
    }
}
