/*
 * Dialog button handler shared by several screens, where the variant picks the action and target
 * is cast to the matching type. Variant 0 requests push permission. Variant 1 opens the line's web
 * page in a browser. Variant 2 forwards the dialog and button index to c_2.a. Variant 3 dismisses
 * ChangePasswordFragment. Any other variant sends the detail screen's ticket to ActivityQrSender.
 */
package app.alerts;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;

import app.account.ChangePasswordFragment;
import it.drasavo.AppCtpi.ActivityMain;
import it.drasavo.AppCtpi.UITicketOffice.ActivityQrDetail;
import it.drasavo.AppCtpi.UITicketOffice.ActivityQrSender;
import kotlin.jvm.internal.Intrinsics;
import app.provider.ProviderBase;
import push.KeyBuilder;
import transit.Ticket;
import app.util.DialogUtils;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    // Selects which of the grouped dialog handlers this instance runs.
    public final int variant;
    /**
     * Typed as Object so one class can serve unrelated targets. A target of the wrong type for its
     * variant fails the cast with a ClassCastException.
     */
    public final Object target;

    public DialogClickListener(int variant, Object obj) {
        this.variant = variant;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        Object obj = this.target;
        switch (this.variant) {
            case 0:
                ActivityMain activityMain = (ActivityMain) obj;
                // getClass() only makes the call throw when pushRegistrar is null, and the
                // permission request itself is a static call.
                activityMain.pushRegistrar.getClass();
                KeyBuilder.requestPermission();
                return;
            case 1:
                LineMapFragment lineMapFragment = (LineMapFragment) obj;
                Intrinsics.checkNotNullParameter(lineMapFragment, "this$0");
                Intrinsics.checkNotNullParameter(dialogInterface, "<anonymous parameter 0>");
                Ticket ticket = lineMapFragment.lineInfo;
                // With no lineInfo the click does nothing. stopsLoader must be set, or
                // checkNotNull throws before the browser is tried.
                if (ticket != null) {
                    Intrinsics.checkNotNull(lineMapFragment.stopsLoader);
                    String baseUrl = ProviderBase.getBaseUrl();
                    // The path is built by concatenation, so base URL B and code 12 give
                    // "B/IT/Linea/12".
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(baseUrl + "/IT/Linea/" + ticket.code));
                    // Any exception from startActivity, such as no app that can view the link,
                    // becomes an alert instead of a crash.
                    try {
                        lineMapFragment.startActivity(intent);
                        return;
                    }
                    catch (Exception exception) {
                        DialogUtils.showAlert(lineMapFragment.getActivity(), "Impossibile continuare", "per qualche motivo non è possibile aprire il tuo browser web. Assicurati di averne uno installato e di non avere limitazioni");
                        return;
                    }
                }
                return;
            case 2:
                com.onesignal.notifications.internal.registration.impl.c_2.a((com.onesignal.notifications.internal.registration.impl.d_2) obj, dialogInterface, which);
                return;
            case 3:
                androidx.fragment.app.DialogFragment fragment = (ChangePasswordFragment) obj;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(dialogInterface, "<anonymous parameter 0>");
                fragment.dismiss();
                return;
            default:
                ActivityQrDetail activityQrDetail = (ActivityQrDetail) obj;
                Intrinsics.checkNotNullParameter(activityQrDetail, "this$0");
                // With no ticket or no launcher nothing happens. Otherwise the ticket goes to
                // ActivityQrSender as the QrTicketEntity extra, and its result comes back through
                // resultLauncher.
                if (activityQrDetail.ticket != null) {
                    Intent intent2 = new Intent(activityQrDetail, ActivityQrSender.class);
                    intent2.putExtra("QrTicketEntity", activityQrDetail.ticket);
                    ActivityResultLauncher resultLauncher = activityQrDetail.resultLauncher;
                    if (resultLauncher != null) {
                        resultLauncher.launch(intent2);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
