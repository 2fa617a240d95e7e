/*
 * Handles two clicks on the detail screen, chosen by the action code. Action 0 is the back path.
 * It removes every pending uiHandler callback and cancels and clears every timer in timers. If
 * statusChanged is set, it returns the ticket to the caller as a RESULT_OK extra named
 * "returnTicket" and finishes. Any other action sends the ticket. A counter stored through
 * RequestBuilder decides whether a confirmation dialog appears first or ActivityQrSender is
 * launched directly through resultLauncher.
 */
package app.qr;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import it.drasavo.AppCtpi.UITicketOffice.ActivityQrDetail;
import it.drasavo.AppCtpi.UITicketOffice.ActivityQrSender;

import java.util.ArrayList;
import java.util.Iterator;

import app.util.DialogUtils;
import support.RequestBuilder;
import app.alerts.DialogClickListener;
import prefs.PermissionPreferences;

// Classe di rilevazione dei click della vista DETTAGLIO
public final class QrDetailClickListener implements View.OnClickListener {

    public final int action;
    public final ActivityQrDetail activity;

    public QrDetailClickListener(ActivityQrDetail activityQrDetail, int action) {
        this.action = action;
        this.activity = activityQrDetail;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                ActivityQrDetail activityQrDetail = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activityQrDetail, "this$0");
                // A null token makes the Handler drop all of its pending callbacks and messages,
                // so no queued task from QrDetailTask runs after leaving.
                activityQrDetail.uiHandler.removeCallbacksAndMessages(null);
                ArrayList<CountDownTimer> arrayList = activityQrDetail.timers;
                Iterator<CountDownTimer> it = arrayList.iterator();
                while (it.hasNext()) {
                    it.next().cancel();
                }
                // Cleared after cancelling so the list no longer holds stopped timers.
                arrayList.clear();
                if (activityQrDetail.statusChanged) {
                    Intent intent = new Intent();
                    intent.putExtra("returnTicket", activityQrDetail.ticket);
                    // -1 is Activity.RESULT_OK.
                    activityQrDetail.setResult(-1, intent);
                    activityQrDetail.finish();
                }
                // Runs on both paths, so the back press is dispatched even after finish() when
                // statusChanged is set.
                activityQrDetail.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            default: {
                ActivityQrDetail activityQrDetail = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activityQrDetail, "this$0");
                RequestBuilder requestBuilder = new RequestBuilder(activityQrDetail);
                PermissionPreferences permissionPreferences = (PermissionPreferences) requestBuilder.preferences;
                // Example: with count 4 the dialog still shows and the stored count becomes 5; the
                // next click sees 5 > 4 and launches the sender with no dialog.
                int count = permissionPreferences.count;
                // after the first confirmations the ticket is sent without asking again
                if (count > 4) {
                    // With a null ticket nothing happens, and the counter is not changed on this
                    // path.
                    if (activityQrDetail.ticket != null) {
                        Intent intent = new Intent(activityQrDetail, ActivityQrSender.class);
                        intent.putExtra("QrTicketEntity", activityQrDetail.ticket);
                        ActivityResultLauncher<Intent> launcher = activityQrDetail.resultLauncher;
                        if (launcher != null) {
                            launcher.launch(intent);
                            return;
                        }
                        return;
                    }
                    return;
                }
                permissionPreferences.count = count + 1;
                // apply() is called after the field has been incremented, so it works on the new
                // count.
                requestBuilder.apply();
                EmptyDialogClickListener emptyDialogClickListener = new EmptyDialogClickListener();
                // "Yes" is handled by DialogClickListener with action 4; "No" uses
                // EmptyDialogClickListener, whose onClick does nothing.
                DialogUtils.showConfirmDialog(activityQrDetail, "Invio biglietto", "Sei sicuro di voler inviare questo biglietto? dopo l'invio verrà rimosso dai tuoi biglietti e non potrai più usarlo.", "Si, Voglio inviarlo", new DialogClickListener(4, activityQrDetail), "No, ho cambiato idea", emptyDialogClickListener);
                return;
            }
        }
    }
}
