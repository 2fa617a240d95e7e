/*
 * Static helpers that build and show AlertDialogs and toasts from a Context. showAlert and
 * showMessage both end in showAlertWithCallback, which leaves out a missing title or message.
 * Every method returns without showing anything when the context is null.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/** Shows the app's alert dialogs (an OK button, or two buttons to confirm) and toasts. */
public final class DialogUtils {
    private DialogUtils() {
    }

    /** A dialog with a title, an optional message and OK. */
    public static void showAlert(Context context, String title, String message) {
        showAlertWithCallback(context, title, message, null);
    }

    /** A dialog with the message alone and OK. */
    public static void showMessage(Context context, String message) {
        showAlert(context, null, message);
    }

    /**
     * ok runs when OK is pressed; passing null makes OK just close the dialog.
     */
    public static void showAlertWithCallback(Context context, String title, String message, DialogInterface.OnClickListener ok) {
        if (context == null) {
            return;
        }
        // The OK button is always added, so the dialog can always be closed.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setPositiveButton("OK", ok);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        builder.show();
    }

    public static void showConfirmDialog(Context context, String title, String message, String yes, DialogInterface.OnClickListener onYes, String no, DialogInterface.OnClickListener onNo) {
        if (context == null) {
            return;
        }
        // Unlike showAlertWithCallback, this sets the title and message even when they are null.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(yes, onYes).setNegativeButton(no, onNo).show();
    }

    /** A short toast near the bottom of the screen, offset by yOffset pixels. */
    public static void showToast(Context context, String message, int yOffset) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        // The toast is anchored at the bottom centre, and a larger yOffset raises it further from
        // the bottom edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        toast.show();
    }
}
