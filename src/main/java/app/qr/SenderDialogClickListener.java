/*
 * Dialog button handler for ActivityQrSender. Both action branches do the same thing: they set
 * result -1 (RESULT_OK) with an empty Intent and finish the activity, so the action code only
 * tells instances apart.
 */
package app.qr;

import android.content.DialogInterface;
import android.content.Intent;

import it.drasavo.AppCtpi.UITicketOffice.ActivityQrSender;

public final class SenderDialogClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final ActivityQrSender sender;

    public SenderDialogClickListener(ActivityQrSender activityQrSender, int action) {
        this.action = action;
        this.sender = activityQrSender;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ActivityQrSender activityQrSender = this.sender;
        switch (action) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activityQrSender, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialogInterface, "<anonymous parameter 0>");
                // The Intent has no extras, so the caller receives only the result code.
                activityQrSender.setResult(-1, new Intent());
                activityQrSender.finish();
                break;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activityQrSender, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialogInterface, "<anonymous parameter 0>");
                activityQrSender.setResult(-1, new Intent());
                activityQrSender.finish();
                break;
        }
    }
}
