/*
 * Runnable that acts on one BLE sender report. It checks the sender's user and pass and the
 * recipient connection, then either shows an error and lets the user pick again, or starts the
 * transfer. Starting marks the recipient's state characteristic and asks ticketRequest to transfer
 * the pass.
 */
package feedback;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.view.View;

import app.ble.BaseGattServer;
import app.ble.DeviceConnection;
import app.util.DialogUtils;
import it.drasavo.AppCtpi.UITicketOffice.ActivityQrSender;
import model.Pass;
import model.UserEntity;

import java.nio.charset.StandardCharsets;

/**
 * Runs on the main thread what BleTicketSender reports about the chosen recipient. A message is
 * shown to the user, who may then pick a recipient again. terminate with no message means the
 * recipient is free: its state becomes INIZIATO and the ticket is transferred to the e-mail it
 * gave; the reply comes to ActivityQrSender.onSendFinished in BLE send mode.
 */
public final class MessageRunnable implements Runnable {
    public final Boolean terminate;
    public final String message;
    public final ActivityQrSender sender;

    public MessageRunnable(Boolean terminate, String message, ActivityQrSender sender) {
        this.terminate = terminate;
        this.message = message;
        this.sender = sender;
    }

    @Override
    public void run() {
        DeviceConnection connection = sender.getDeviceConnection();
        Pass pass = sender.getQrTicketEntity();
        UserEntity user = sender.user.user;
        String text = message;
        // A message from the report comes first. The sender checks run before the recipient
        // checks, so with no user and no connection the sender error is shown.
        if (text == null && (user == null || pass == null)) {
            text = "Impossibile inviare il biglietto. Mittente non valido";
        } else if (text == null && (connection == null || connection.gatt == null || connection.lastResponse == null)) {
            text = "Impossibile inviare il biglietto. Destinatario non valido";
        }
        // Any message, or terminate false, ends here; if terminate is false, there is no message
        // and all checks pass, the dialog shows only its title.
        if (!terminate || text != null) {
            sender.setBleSendAvailable(true);
            DialogUtils.showAlert(sender, "Errore", text);
            return;
        }
        sender.setSendMode(1);
        sender.blueToothSendProgress.setVisibility(View.VISIBLE);
        sender.textViewBleSend.setVisibility(View.VISIBLE);
        // A missing service or characteristic only skips the state write; the transfer below still
        // runs.
        BluetoothGattService service = connection.gatt.getService(sender.bleTicketSender.serviceUuid);
        BluetoothGattCharacteristic state = service != null ? service.getCharacteristic(sender.bleTicketSender.stateUuid) : null;
        if (state != null) {
            // The state value is the Base64 form of INIZIATO, as UTF-8 bytes.
            state.setValue(BaseGattServer.encodeBase64("INIZIATO").getBytes(StandardCharsets.UTF_8));
            connection.gatt.writeCharacteristic(state);
        }
        // The call passes the pass clsid, the signed-in user's e-mail and the recipient's last
        // response.
        sender.ticketRequest.transferQr(pass.clsid, user.email, connection.lastResponse);
    }
}
