/*
 * Click handler that does nothing, used where a dialog button needs no action.
 */
package app.qr;

import android.content.DialogInterface;

public final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
