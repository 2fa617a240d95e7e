/*
 * Applies the result of a Bluetooth readiness check to ActivityQrReceiver when run. It first hides
 * progressBar. It then handles only the first matching case: Bluetooth off, Bluetooth unsupported,
 * missing permissions, error message, or ready. Each case writes a message into textViewBleStatic.
 * Off, unsupported and error also show an alert with the same text. The permission case asks the
 * system for the missing permissions with request code 1958745. progressBar and textViewBleStatic
 * must already be set, or an UninitializedPropertyAccessException is thrown.
 */
package app.qr;

import android.view.View;
import android.widget.TextView;

import it.drasavo.AppCtpi.UITicketOffice.ActivityQrReceiver;

import app.util.DialogUtils;

public final class ReceiverBluetoothStatusTask implements Runnable {

    /**
     * Checked first, so it wins over every other flag or message passed in.
     */
    public final boolean bluetoothOff;
    public final boolean bluetoothUnsupported;
    public final String errorMessage;
    /**
     * Null or an empty array means no permission is missing.
     */
    public final String[] missingPermissions;
    public final ActivityQrReceiver receiver;

    public ReceiverBluetoothStatusTask(ActivityQrReceiver activityQrReceiver, boolean bluetoothOff, boolean bluetoothUnsupported, String[] missingPermissions, String errorMessage) {
        this.receiver = activityQrReceiver;
        this.bluetoothOff = bluetoothOff;
        this.bluetoothUnsupported = bluetoothUnsupported;
        this.missingPermissions = missingPermissions;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void run() {
        ActivityQrReceiver activityQrReceiver = this.receiver;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activityQrReceiver, "this$0");
        View view = activityQrReceiver.progressBar;
        if (view == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            // Never reached, because the call above always throws; it only ends the branch for
            // Java's flow rules.
            throw null;
        }
        // 4 is View.INVISIBLE, so the bar keeps its layout space.
        view.setVisibility(4);
        if (this.bluetoothOff) {
            TextView textView = activityQrReceiver.textViewBleStatic;
            if (textView == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textViewBleStatic");
                throw null;
            }
            textView.setText("Sembra che il Bluetoot sia spento.\nAttivalo e riprova");
            DialogUtils.showAlert(activityQrReceiver, "Non è possibile ricevere biglietti con il Bluetooth", "Sembra che il Bluetoot sia spento.\nAttivalo e riprova");
        } else if (this.bluetoothUnsupported) {
            TextView textView2 = activityQrReceiver.textViewBleStatic;
            if (textView2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textViewBleStatic");
                throw null;
            }
            textView2.setText("Il tuo Bluetooth non consente questa funzionalità.\nPuoi comunque ricevere il biglietto dalla procedura di invio via mail");
            DialogUtils.showAlert(activityQrReceiver, "Non è possibile ricevere biglietti con il Bluetooth", "Il tuo Bluetooth non consente questa funzionalità.\nPuoi comunque ricevere il biglietto dalla procedura di invio via mail");
        } else {
            String[] strArr = this.missingPermissions;
            // Example: an array of two permission names leads to one request for both; an empty
            // array falls through to the errorMessage check.
            if (strArr != null && strArr.length > 0) {
                TextView textView3 = activityQrReceiver.textViewBleStatic;
                if (textView3 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textViewBleStatic");
                    throw null;
                }
                textView3.setText("Per usare il bluetooth è necessario dare alla app i permessi di geolocalizzazione e utilizzo del Bluetooth");
                // The system answers through the activity's onRequestPermissionsResult, using this
                // request code; no alert is shown on this path.
                activityQrReceiver.requestPermissions(strArr, 1958745);
            } else {
                String str = this.errorMessage;
                if (str != null) {
                    TextView textView4 = activityQrReceiver.textViewBleStatic;
                    if (textView4 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textViewBleStatic");
                        throw null;
                    }
                    textView4.setText(str);
                    // The error message is shown as given, both in the label and in the alert.
                    DialogUtils.showAlert(activityQrReceiver, "Non è possibile ricevere biglietti con il Bluetooth", str);
                } else {
                    TextView textView5 = activityQrReceiver.textViewBleStatic;
                    if (textView5 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textViewBleStatic");
                        throw null;
                    }
                    // The only outcome with no alert: nothing failed, so the screen just waits for
                    // a ticket.
                    textView5.setText("Pronto per ricevere un biglietto\nvia Bluetooth...");
                }
            }
        }
    }
}
