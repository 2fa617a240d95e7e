/*
 * Applies the outcome of Bluetooth search setup to ActivityQrSender. It first hides the search
 * progress view and its static label. Bluetooth off writes a note and stops. A non-empty
 * missingPermissions writes a note and requests those permissions with code 15874962. An error
 * message writes a note with that message appended. With no problem it shows both hidden views
 * again. Problems appear only in textViewNoBleNote, with no alert dialog. Every view used must
 * already be set, or an UninitializedPropertyAccessException is thrown.
 */
package app.qr;

import android.view.View;
import android.widget.TextView;

import it.drasavo.AppCtpi.UITicketOffice.ActivityQrSender;

public final class SenderSearchStatusTask implements Runnable {

    public final boolean bluetoothOff;
    public final String errorMessage;
    public final String[] missingPermissions;
    public final ActivityQrSender sender;

    public SenderSearchStatusTask(ActivityQrSender activityQrSender, boolean bluetoothOff, String[] missingPermissions, String errorMessage) {
        this.sender = activityQrSender;
        this.bluetoothOff = bluetoothOff;
        this.missingPermissions = missingPermissions;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void run() {
        ActivityQrSender activityQrSender = this.sender;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activityQrSender, "this$0");
        View view = activityQrSender.blueToothSearchProgress;
        if (view == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("blueToothSearchProgress");
            throw null;
        }
        // Both views are hidden before any case is handled, so every problem path leaves them
        // hidden and only the final branch shows them again.
        view.setVisibility(4);
        View view2 = activityQrSender.textViewBleSearchStatic;
        if (view2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textViewBleSearchStatic");
            throw null;
        }
        view2.setVisibility(4);
        // Bluetooth off takes priority; the permissions and error message are not looked at.
        if (this.bluetoothOff) {
            TextView textView = activityQrSender.textViewNoBleNote;
            if (textView != null) {
                textView.setText("Non è possibile trovare utenti vicini a te che usano il Bluetooth.\nSembra che il Bluetoot sia spento. Attivalo e riprova");
                return;
            } else {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textViewNoBleNote");
                throw null;
            }
        }
        String[] strArr = this.missingPermissions;
        // Null or an empty array skips to the errorMessage check.
        if (strArr != null && strArr.length > 0) {
            TextView textView2 = activityQrSender.textViewNoBleNote;
            if (textView2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textViewNoBleNote");
                throw null;
            }
            textView2.setText("Per usare il bluetooth è necessario dare alla app i permessi di geolocalizzazione e utilizzo del Bluetooth");
            // The system reports back through the activity's onRequestPermissionsResult, using
            // this request code.
            activityQrSender.requestPermissions(strArr, 15874962);
            return;
        }
        String str = this.errorMessage;
        if (str != null) {
            TextView textView3 = activityQrSender.textViewNoBleNote;
            if (textView3 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textViewNoBleNote");
                throw null;
            }
            // The message is appended after a fixed first line. Example: errorMessage "X" becomes
            // the fixed sentence, a newline, then "X".
            textView3.setText("Non è possibile trovare utenti vicini a te che usano il Bluetooth.\n" + str);
        } else {
            View view3 = activityQrSender.blueToothSearchProgress;
            if (view3 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("blueToothSearchProgress");
                throw null;
            }
            // 0 is View.VISIBLE; this restores the search indicator hidden at the top.
            view3.setVisibility(0);
            View view4 = activityQrSender.textViewBleSearchStatic;
            if (view4 != null) {
                view4.setVisibility(0);
            } else {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textViewBleSearchStatic");
                throw null;
            }
        }
    }
}
