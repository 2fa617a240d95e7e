/*
 * Answers a BLE client's reads and writes during the QR exchange. Reads of info return the
 * receiver's user details, and reads of payload return the current status; both are Base64 encoded
 * and served from an offset. Writes to state carry a Base64 status that is stored, acknowledged
 * and, for three known values, forwarded to the listener on the main thread.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.os.Handler;
import android.os.Looper;

import app.alerts.DeferredUiTask;
import app.qr.ReceiverStatusTask;

import it.drasavo.AppCtpi.UITicketOffice.ActivityQrReceiver;

import java.nio.charset.StandardCharsets;

import model.UserEntity;

import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

public final class QrGattCallback extends BaseGattServer {
  /**
   * Write handling notifies listener, while info reads use receiver; when either is null, that
   * step is skipped.
   */
  public ActivityQrReceiver listener;
  public ActivityQrReceiver receiver;
  public String status;

  // Sends the Base64-encoded payload starting at the requested offset; offset past the end is answered with status 7.
  public static void sendChunk(BluetoothGattServer server, BluetoothDevice device, int requestId, int offset, String payload) {
    // Offsets index the Base64 bytes, not the raw text: payload "ab" encodes to "YWI=", so offset
    // 4 gets an empty chunk and offset 5 gets the error status.
    String base64 = encodeBase64(payload);
    byte[] array = base64.getBytes(StandardCharsets.UTF_8);
    if (offset > array.length) {
      server.sendResponse(device, requestId, 7, offset, null);
    }
    else {
      byte[] chunk = Arrays.copyOfRange(array, offset, array.length);
      server.sendResponse(device, requestId, 0, offset, chunk);
    }
  }

  @Override
  public void onReadRequest(BluetoothGattServer server, BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
    super.onReadRequest(server, device, requestId, offset, characteristic);
    UUID characteristicUuid = characteristic.getUuid();
    if (Objects.equals(characteristicUuid, this.infoUuid)) {
      ActivityQrReceiver qrReceiver = this.receiver;
      if (qrReceiver != null) {
        UserEntity userEntity = qrReceiver.userEntity;
        // The format is first name, a space, last name, a bar, then email; with no user, the empty
        // string is sent.
        String info = (userEntity != null) ? userEntity.firstName + " " + userEntity.lastName + "|" + userEntity.email : "";
        sendChunk(server, device, requestId, offset, info);
      }
    }
    else if (Objects.equals(characteristicUuid, this.payloadUuid)) {
      sendChunk(server, device, requestId, offset, this.status);
    }
    else {
      // Any other characteristic gets status 6, which Android's GATT constants define as request
      // not supported.
      byte[] bytes = "".getBytes(StandardCharsets.UTF_8);
      server.sendResponse(device, requestId, 6, offset, bytes);
    }
  }

  @Override
  public void onWriteRequest(BluetoothGattServer server, BluetoothDevice device,
      int requestId, BluetoothGattCharacteristic characteristic, boolean useLongWrites, boolean needsResponse, int offset, byte[] data) {
    super.onWriteRequest(server, device, requestId, characteristic, useLongWrites, needsResponse, offset, data);
    String base64Data = new String(data, StandardCharsets.UTF_8);
    // Decoding runs before the UUID check, so a write of invalid Base64 to any characteristic
    // throws from decodeBase64.
    String decoded = decodeBase64(base64Data);
    if (Objects.equals(characteristic.getUuid(), this.stateUuid)) {
      // The value is stored even when unrecognised, so later payload reads return whatever the
      // client last wrote.
      this.status = decoded;
      if (decoded.equals("INIZIATO")) {
        if (needsResponse) {
          // The write is acknowledged first; the UI update is then posted to the main looper, so
          // the activity runs it on the main thread.
          server.sendResponse(device, requestId, 0, 0, null);
        }
        ActivityQrReceiver qrReceiver = this.listener;
        if (qrReceiver != null) {
          new Handler(Looper.getMainLooper()).post(new ReceiverStatusTask(qrReceiver, 0));
        }
      }
      else if (Objects.equals(this.status, "FINITO")) {
        if (needsResponse) {
          server.sendResponse(device, requestId, 0, 0, null);
        }
        ActivityQrReceiver qrReceiver = this.listener;
        if (qrReceiver != null) {
          new Handler(Looper.getMainLooper()).post(new DeferredUiTask(qrReceiver, false, 1));
        }
      }
      else if (Objects.equals(this.status, "ERRORE")) {
        // After an error, payload reads report FINITO; the listener gets the same task as for
        // FINITO, but with the flag set to true.
        this.status = "FINITO";
        if (needsResponse) {
          server.sendResponse(device, requestId, 0, 0, null);
        }
        ActivityQrReceiver qrReceiver = this.listener;
        if (qrReceiver != null) {
          new Handler(Looper.getMainLooper()).post(new DeferredUiTask(qrReceiver, true, 1));
        }
      }
      else if (needsResponse) {
        server.sendResponse(device, requestId, 6, 0, null);
      }
    }
    else if (needsResponse) {
      server.sendResponse(device, requestId, 6, 0, null);
    }
  }
}
