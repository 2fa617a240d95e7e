/*
 * Runs one of two UI updates on ActivityQrReceiver, chosen by the action code. Action 0 shows the
 * text saying a ticket is being received and makes progressBar visible. Any other value finishes
 * the activity.
 */
package app.qr;

import android.view.View;
import android.widget.TextView;

import it.drasavo.AppCtpi.UITicketOffice.ActivityQrReceiver;

public final class ReceiverStatusTask implements Runnable {

    public final int action;
    public final ActivityQrReceiver receiver;

    public ReceiverStatusTask(ActivityQrReceiver activityQrReceiver, int action) {
        this.action = action;
        this.receiver = activityQrReceiver;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                ActivityQrReceiver activityQrReceiver = this.receiver;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activityQrReceiver, "this$0");
                TextView textView = activityQrReceiver.textViewBleStatic;
                if (textView == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textViewBleStatic");
                    throw null;
                }
                // The text is set before progressBar is checked, so it has already changed if the
                // uninitialized-property exception is thrown.
                textView.setText("Ricezione biglietto in corso...");
                View view = activityQrReceiver.progressBar;
                if (view != null) {
                    // 0 is View.VISIBLE, the opposite of the INVISIBLE state that
                    // ReceiverBluetoothStatusTask sets.
                    view.setVisibility(0);
                    break;
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                    throw null;
                }
            default:
                ActivityQrReceiver activityQrReceiver2 = this.receiver;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activityQrReceiver2, "this$0");
                // Finishing sets no result here.
                activityQrReceiver2.finish();
                break;
        }
    }
}
