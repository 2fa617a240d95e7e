/*
 * Reports the outcome of starting a BLE advertisement to the ActivityQrReceiver held as the
 * listener of the shared BiometricLoginProvider. Success posts a result with no reason, and
 * failure posts the platform error code's constant name as the reason. When no listener is set,
 * both outcomes are dropped without any report.
 */
package ble.callbacks;

import app.auth.ble.BiometricLoginProvider;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;

import it.drasavo.AppCtpi.UITicketOffice.ActivityQrReceiver;

public final class BleAdvertiseCallback extends AdvertiseCallback {
    public final BiometricLoginProvider session;

    public BleAdvertiseCallback(BiometricLoginProvider biometricLoginProvider) {
        this.session = biometricLoginProvider;
    }

    @Override // android.bluetooth.le.AdvertiseCallback
    public void onStartSuccess(AdvertiseSettings settingsInEffect) {
        ActivityQrReceiver activityQrReceiver = (ActivityQrReceiver) this.session.listener;
        if (activityQrReceiver != null) {
            activityQrReceiver.postResult(false, false, null, null);
        }
    }

    @Override // android.bluetooth.le.AdvertiseCallback
    public void onStartFailure(int errorCode) {
        String reason;
        ActivityQrReceiver activityQrReceiver = (ActivityQrReceiver) this.session.listener;
        if (activityQrReceiver != null) {
            if (errorCode == ADVERTISE_FAILED_DATA_TOO_LARGE) {
                reason = "ADVERTISE_FAILED_DATA_TOO_LARGE";
            } else if (errorCode == ADVERTISE_FAILED_TOO_MANY_ADVERTISERS) {
                reason = "ADVERTISE_FAILED_TOO_MANY_ADVERTISERS";
            } else if (errorCode != ADVERTISE_FAILED_ALREADY_STARTED) {
                reason = errorCode != ADVERTISE_FAILED_FEATURE_UNSUPPORTED ? "ADVERTISE_FAILED_INTERNAL_ERROR" : "ADVERTISE_FAILED_FEATURE_UNSUPPORTED";
            } else {
                reason = "ADVERTISE_FAILED_ALREADY_STARTED";
            }
            activityQrReceiver.postResult(false, false, null, reason);
        }
    }
}
