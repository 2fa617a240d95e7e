/*
 * Forwards characteristic read and write requests that reach the local GATT server to the
 * QrGattCallback held as config on the shared BiometricLoginProvider. The server stored in the
 * same provider is passed along, so the handler can send the responses. Requests with a null
 * device or characteristic, or a write with a null value, return here without being forwarded, so
 * this class sends no response for them.
 */
package ble.callbacks;

import app.auth.ble.BiometricLoginProvider;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;

import app.ble.QrGattCallback;

public final class BleGattServerCallback extends BluetoothGattServerCallback {
    public final BiometricLoginProvider session;

    public BleGattServerCallback(BiometricLoginProvider biometricLoginProvider) {
        this.session = biometricLoginProvider;
    }

    @Override // android.bluetooth.BluetoothGattServerCallback
    public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicReadRequest(device, requestId, offset, characteristic);
        if (device == null || characteristic == null) {
            return;
        }
        BiometricLoginProvider biometricLoginProvider = this.session;
        QrGattCallback qrGattCallback = (QrGattCallback) biometricLoginProvider.config;
        // The server is read from the session at each request rather than being kept here, so it
        // must be set there before the first request arrives.
        BluetoothGattServer bluetoothGattServer = (BluetoothGattServer) biometricLoginProvider.gattServer;
        qrGattCallback.onReadRequest(bluetoothGattServer, device, requestId, offset, characteristic);
    }

    @Override // android.bluetooth.BluetoothGattServerCallback
    public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value);
        if (device == null || characteristic == null || value == null) {
            return;
        }
        BiometricLoginProvider biometricLoginProvider = this.session;
        QrGattCallback qrGattCallback = (QrGattCallback) biometricLoginProvider.config;
        BluetoothGattServer bluetoothGattServer = (BluetoothGattServer) biometricLoginProvider.gattServer;
        // The offset, preparedWrite and responseNeeded values are passed through unchanged, which
        // leaves the decision on whether and how to answer to the handler.
        qrGattCallback.onWriteRequest(bluetoothGattServer, device, requestId, characteristic, preparedWrite, responseNeeded, offset, value);
    }
}
