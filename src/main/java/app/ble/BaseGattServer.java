/*
 * Holds the shared GATT server setup: three characteristics tied to a fixed service UUID, Base64
 * helpers that carry text as UTF-8, and empty read and write hooks for subclasses to override.
 * Each subclass decides, by characteristic UUID, how to answer a request; the base class only
 * builds the characteristic list.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;

import it.drasavo.AppCtpi.UITicketOffice.ActivityQrSender;

import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.Base64;
import java.util.UUID;

public abstract class BaseGattServer {
  public ArrayList<DeviceConnection> connections;
  public ActivityQrSender sender;
  public final java.util.ArrayList<BluetoothGattCharacteristic> characteristics;
  public final UUID infoUuid;
  public final UUID payloadUuid;
  public final UUID stateUuid;
  public final UUID serviceUuid = UUID.fromString("bb70cd88-309c-4a0f-9dab-9418b825bacc");

  /**
   * Throws IllegalArgumentException if the input is not valid Base64; the bytes are read back as
   * UTF-8, the inverse of encodeBase64.
   */
  public static String decodeBase64(String encoded) {
    byte[] decoded = java.util.Base64.getDecoder().decode(encoded);
    return new String(decoded, StandardCharsets.UTF_8);
  }

  public static String encodeBase64(String string) {
    Base64.Encoder encoder = Base64.getEncoder();
    byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
    String encoded = encoder.encodeToString(bytes);
    return encoded;
  }

  /**
   * No-op hooks, so subclasses can call super before their own handling.
   */
  public void onReadRequest(android.bluetooth.BluetoothGattServer gatt,
      BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
  }

  public void onWriteRequest(BluetoothGattServer gatt,
      BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean useLongWrites, boolean needsResponse, int offset, byte[] value) {
  }

  public BaseGattServer() {
    super();
    this.infoUuid = UUID.fromString("a1013203-6ae5-4787-8718-fcf4649fb67e");
    this.payloadUuid = UUID.fromString("a1013203-6ae5-4787-8718-fcf4649fb67d");
    this.stateUuid = UUID.fromString("a1013203-6ae5-4787-8718-fcf4649fb67a");
    this.characteristics = new java.util.ArrayList();
    // By Android's constants, info and payload are read-only (read property and permission) and
    // state is write-only; the list order is info, payload, state.
    characteristics.add(new BluetoothGattCharacteristic(this.infoUuid, 2, 1));
    characteristics.add(new BluetoothGattCharacteristic(this.payloadUuid, 2, 1));
    characteristics.add(new BluetoothGattCharacteristic(this.stateUuid, 8, 16));
  }
}
