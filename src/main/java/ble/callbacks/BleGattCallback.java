/*
 * Drives each client GATT connection that the ticket sender opens. On connect, it stores the
 * BluetoothGatt in the matching DeviceConnection entries of the sender's connections list and
 * starts service discovery. When discovery succeeds, it reads the info characteristic of the
 * sender's service, and the read result goes to BleTicketSender.handleCharacteristic. On
 * disconnect, it closes the GATT, drops the device's entries and refreshes the sender screen.
 */
package ble.callbacks;


import metrics.PushHelper;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import app.ble.BleTicketSender;
import app.ble.DeviceConnection;

import it.drasavo.AppCtpi.UITicketOffice.ActivityQrSender;

import java.util.ArrayList;
import java.util.Iterator;


public final class BleGattCallback extends BluetoothGattCallback {
    public final PushHelper session;

    public BleGattCallback(PushHelper pushHelper) {
        this.session = pushHelper;
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // A failed discovery is ignored: no read is issued and the connection stays open.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            return;
        }
        PushHelper pushHelper = this.session;
        if (gatt.getService(((BleTicketSender) pushHelper.code).serviceUuid) != null) {
            BleTicketSender bleTicketSender = (BleTicketSender) pushHelper.code;
            BluetoothGattService service = gatt.getService(bleTicketSender.serviceUuid);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(bleTicketSender.infoUuid);
                if (characteristic != null) {
                    // The read completes asynchronously, and its result arrives in
                    // onCharacteristicRead below.
                    gatt.readCharacteristic(characteristic);
                }
            }
        }
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        PushHelper pushHelper = this.session;
        // Failed reads are still passed to handleCharacteristic, so the sender learns the outcome
        // in every case. A null message means success, and otherwise the message says the read was
        // not permitted or carries the raw status number.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            if (status == BluetoothGatt.GATT_READ_NOT_PERMITTED) {
                ((BleTicketSender) pushHelper.code).handleCharacteristic(characteristic, gatt, "Lettura della caratteristica non permessa");
                return;
            } else {
                ((BleTicketSender) pushHelper.code).handleCharacteristic(characteristic, gatt, "Errore nella lettura della caratteristica " + status);
                return;
            }
        }
        ((BleTicketSender) pushHelper.code).handleCharacteristic(characteristic, gatt, null);
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Log.e("DEV", "onConnectionStateChange status " + status + " newState: " + newState);
        // Intermediate states such as connecting or disconnecting fall through and are ignored.
        if (newState != BluetoothProfile.STATE_DISCONNECTED) {
            if (newState != BluetoothProfile.STATE_CONNECTED) {
                return;
            }
            Log.e("DEV", "onConnectionStateChange status " + status + " newState: STATE_CONNECTED");
            Log.e("DEV", "Conn " + gatt.getDevice().getAddress());
            ArrayList connections = ((BleTicketSender) session.code).connections;
            Iterator it = connections.iterator();
            // Every entry whose device equals this one gets the GATT, duplicates included, so
            // later steps can reach the connection through the list.
            while (it.hasNext()) {
                DeviceConnection deviceConnection = (DeviceConnection) it.next();
                if (deviceConnection.device.equals(gatt.getDevice())) {
                    deviceConnection.gatt = gatt;
                }
            }
            // Discovery starts only after the GATT is stored, so the read that follows discovery
            // belongs to an entry that already holds it.
            gatt.discoverServices();
            return;
        }
        Log.e("DEV", "onConnectionStateChange status " + status + " newState: STATE_DISCONNECTED");
        // Closing frees the client handle before the entry is dropped.
        gatt.close();
        ArrayList connections = ((BleTicketSender) session.code).connections;
        if (connections != null) {
            // All entries for the device are removed, so a later scan result for it counts as new
            // and triggers a fresh connection.
            connections.removeIf(connection -> ((DeviceConnection) connection).device.equals(gatt.getDevice()));
            ActivityQrSender activityQrSender = ((BleTicketSender) session.code).sender;
            if (activityQrSender != null) {
                // The sender screen is refreshed so it reflects the shorter list.
                activityQrSender.refreshUi();
            }
        }
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public void onServiceChanged(BluetoothGatt gatt) {
        Log.e("DEV", "onServiceChanged");
        // The connection is dropped rather than services being rediscovered; the disconnect
        // callback closes it and removes its entry, so a later scan result connects again.
        gatt.disconnect();
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        Log.e("DEV", "onMtuChanged -> " + mtu);
    }
}
