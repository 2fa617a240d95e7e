/*
 * Dialog fragment that shows its content in a Material bottom sheet: onCreateDialog picks a theme,
 * builds a cancelable BottomSheetDialog without a title bar, and registers a SheetHideCallback so
 * hiding the sheet cancels the dialog. dismiss ends in the fragment's standard dismissal.
 */
package ui;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialogFragment;

import it.drasavo.AppCtpi.R;

public class SheetDialogFragment extends AppCompatDialogFragment {

    @Override
    public final void dismiss() {
        Dialog dialog = getDialog();
        if (dialog instanceof BottomSheetDialog) {
            BottomSheetDialog sheetDialog = (BottomSheetDialog) dialog;
            boolean sheetFlag = sheetDialog.getBehavior().isHideable();
        }
        super.dismiss();
    }

    @Override
    public final Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        Context context = getContext();

        // A non-zero getTheme() is used as the theme directly; only 0 leads to the attribute lookup.
        int theme = getTheme();
        if (theme == 0) {
            // Resolve the theme attribute, else fall back to the default style
            TypedValue outValue = new TypedValue();
            if (context.getTheme().resolveAttribute(R.attr.bottomSheetDialogTheme, outValue, true)) {
                theme = outValue.resourceId;
            } else {
                theme = R.style.Theme_Design_Light_BottomSheetDialog;
            }
        }
        BottomSheetDialog dialog = new BottomSheetDialog(context, theme);

        // Both the back key and a tap outside the sheet cancel the dialog, and the callback below
        // adds dragging the sheet to hidden.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.getBehavior().addBottomSheetCallback(new SheetHideCallback(dialog));
        // The title feature is requested through the AppCompat delegate before the dialog is
        // shown, so no title bar sits above the sheet.
        dialog.getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }
}
