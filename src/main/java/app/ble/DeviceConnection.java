/*
 * Holder pairing a remote device with its GATT handle and the last command and response text; only
 * device is final.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

public final class DeviceConnection {
  public final BluetoothDevice device;
  public BluetoothGatt gatt;
  public String lastResponse;
  public String lastCommand;

  public DeviceConnection(BluetoothDevice device) {
    this.device = device;
  }
}
