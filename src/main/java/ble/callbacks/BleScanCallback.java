/*
 * Turns BLE scan results into GATT connections for the ticket sender. Each result whose device
 * address is not yet in the sender's connections list is added through addDevice and then
 * connected with connectGatt. The connection uses the sender activity as context and the shared
 * BleGattCallback. The list is created on the first result, and scan failures are logged and, when
 * a sender screen is set, reported to it by constant name.
 */
package ble.callbacks;

import metrics.PushHelper;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.util.Log;

import app.ble.BleTicketSender;
import app.ble.DeviceConnection;

import it.drasavo.AppCtpi.UITicketOffice.ActivityQrSender;

import java.util.ArrayList;

public final class BleScanCallback extends ScanCallback {
    public final PushHelper session;

    public BleScanCallback(PushHelper pushHelper) {
        this.session = pushHelper;
    }

    @Override // android.bluetooth.le.ScanCallback
    public void onScanResult(int callbackType, ScanResult result) {
        // A null list means no result has been handled yet, and the code after this block creates
        // it.
        if (((BleTicketSender) this.session.code).connections != null) {
            ArrayList devices = ((BleTicketSender) this.session.code).connections;
            ArrayList matching = new ArrayList();
            for (Object obj : devices) {
                // Devices are matched by address string. Only whether any match exists matters,
                // because a non-empty result skips the device.
                if (((DeviceConnection) obj).device.getAddress().equals(result.getDevice().getAddress())) {
                    matching.add(obj);
                }
            }
            // Connect only to devices that are not already known
            if (matching.isEmpty()) {
                BleTicketSender bleTicketSender = (BleTicketSender) this.session.code;
                BluetoothDevice device = result.getDevice();
                // The entry is added before connecting, so onConnectionStateChange finds it and
                // can attach the GATT. For example, if the same device appears in three scan
                // results, only the first adds an entry and connects, and the next two find the
                // match and return.
                bleTicketSender.addDevice(device);
                // Passing false for autoConnect makes a direct connection attempt to the device
                // that was just seen.
                result.getDevice().connectGatt((ActivityQrSender) this.session.transportName, false, (BleGattCallback) this.session.autoMetadata);
                return;
            }
            return;
        }
        ((BleTicketSender) this.session.code).connections = new ArrayList();
        BleTicketSender bleTicketSender2 = (BleTicketSender) this.session.code;
        BluetoothDevice device2 = result.getDevice();
        bleTicketSender2.addDevice(device2);
        result.getDevice().connectGatt((ActivityQrSender) this.session.transportName, false, (BleGattCallback) this.session.autoMetadata);
    }

    @Override // android.bluetooth.le.ScanCallback
    public void onScanFailed(int errorCode) {
        String reason;
        PushHelper pushHelper = this.session;
        // Codes 1 to 6 map to the ScanCallback constant names, for example 6 gives
        // "SCAN_FAILED_SCANNING_TOO_FREQUENTLY". Any other code gives the Italian text for an
        // unknown error.
        switch (errorCode) {
            case 1:
                reason = "SCAN_FAILED_ALREADY_STARTED";
                break;
            case 2:
                reason = "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED";
                break;
            case 3:
                reason = "SCAN_FAILED_INTERNAL_ERROR";
                break;
            case 4:
                reason = "SCAN_FAILED_FEATURE_UNSUPPORTED";
                break;
            case 5:
                reason = "SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES";
                break;
            case 6:
                reason = "SCAN_FAILED_SCANNING_TOO_FREQUENTLY";
                break;
            default:
                reason = "Errore sconosciuto";
                break;
        }
        Log.e("DEV", "bluetoothScannerCallback onScanFailed ".concat(reason));
        // The screen to notify is read from encodedPayload, which is a different session field
        // from the transportName used as the connection context.
        ActivityQrSender activityQrSender = (ActivityQrSender) pushHelper.encodedPayload;
        if (activityQrSender != null) {
            switch (errorCode) {
                case 1:
                    reason = "SCAN_FAILED_ALREADY_STARTED";
                    break;
                case 2:
                    reason = "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED";
                    break;
                case 3:
                    reason = "SCAN_FAILED_INTERNAL_ERROR";
                    break;
                case 4:
                    reason = "SCAN_FAILED_FEATURE_UNSUPPORTED";
                    break;
                case 5:
                    reason = "SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES";
                    break;
                case 6:
                    reason = "SCAN_FAILED_SCANNING_TOO_FREQUENTLY";
                    break;
                default:
                    reason = "Errore sconosciuto";
                    break;
            }
            // The report carries no result object, only the failure flag and the reason text.
            activityQrSender.onBleScanResult(false, null, reason);
        }
    }
}
