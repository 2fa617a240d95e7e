/*
 * Shows a screen that waits for a ticket sent over Bluetooth LE. onCreate builds a QrGattCallback
 * and a BiometricLoginProvider that both point back at this activity, and starts advertising at
 * once. Status changes come back through postResult, which runs a ReceiverBluetoothStatusTask on
 * the main thread. After a permission result in which every permission is granted, the status text
 * and progress bar are reset and advertising starts again. onDestroy stops advertising and closes
 * the GATT server, and blePeripheral holds the provider so that both of these later steps reach
 * the same instance.
 */
package it.drasavo.AppCtpi.UITicketOffice;

import app.auth.ble.BiometricLoginProvider;

import app.map.MapUtils;

import model.UserEntity;

import android.bluetooth.BluetoothGattServer;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import it.drasavo.AppCtpi.R;

import app.qr.ReceiverBluetoothStatusTask;

import ble.callbacks.BleAdvertiseCallback;

import app.ble.QrGattCallback;

public final class ActivityQrReceiver extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Set in onCreate and read in onDestroy and the permission handler, which both assume onCreate
     * has already run.
     */
    public BiometricLoginProvider blePeripheral;
    public ProgressBar progressBar;
    public TextView textViewBleStatic;
    public UserEntity userEntity;

    /**
     * Wraps the four values in a ReceiverBluetoothStatusTask and posts it to a handler on the main
     * looper, so a caller on any thread can report status while the views are only touched on the
     * main thread.
     */
    public final void postResult(boolean success, boolean done, String[] lines, String text) {
        new Handler(Looper.getMainLooper()).post(new ReceiverBluetoothStatusTask(this, success, done, lines, text));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_qr_receiver);
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.textViewBleStatic = (TextView) findViewById(R.id.textViewBleStatic);
        TextView textView = (TextView) findViewById(R.id.textViewHelpMail);
        Intent intent = getIntent();
        if (intent != null) {
            // userEntity stays null when the activity was started without an intent.
            this.userEntity = (UserEntity) MapUtils.getSerializableExtra(intent, "userEntity", UserEntity.class);
        }
        // The callback starts in status "NONE" and gets this activity as both receiver and
        // listener before the provider is built around it.
        final QrGattCallback qrGattCallback = new QrGattCallback();
        qrGattCallback.status = "NONE";
        qrGattCallback.receiver = this;
        qrGattCallback.listener = this;
        final BiometricLoginProvider biometricLoginProvider = new BiometricLoginProvider(this, qrGattCallback);
        this.blePeripheral = biometricLoginProvider;
        biometricLoginProvider.listener = this;
        // Advertising starts at once on create; the permission handler below calls it again once
        // permissions are granted.
        biometricLoginProvider.startAdvertising();
    }

    @Override
    public final void onDestroy() {
        // When the screen ends, advertising stops and the GATT server closes if present; a pause
        // (the permission dialog among others) leaves them running.
        super.onDestroy();
        BiometricLoginProvider biometricLoginProvider = this.blePeripheral;
        BluetoothLeAdvertiser bluetoothLeAdvertiser = (BluetoothLeAdvertiser) biometricLoginProvider.advertiser;
        if (bluetoothLeAdvertiser != null) {
            bluetoothLeAdvertiser.stopAdvertising((BleAdvertiseCallback) biometricLoginProvider.advertiseCallback);
        }
        BluetoothGattServer bluetoothGattServer = (BluetoothGattServer) biometricLoginProvider.gattServer;
        if (bluetoothGattServer != null) {
            bluetoothGattServer.close();
        }
        biometricLoginProvider.gattServer = null;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored.
        if (requestCode == 1958745) {
            // An empty result array returns here; without this check, 0 granted out of 0 would
            // count as all granted and restart advertising.
            if (grantResults.length == 0) {
                return;
            }
            int length = grantResults.length;
            int index = 0;
            int grantedCount = 0;
            while (index < length) {
                int result = grantResults[index];
                index++;
                // All results must be granted before advertising restarts.
                if (result == PackageManager.PERMISSION_GRANTED) {
                    grantedCount++;
                }
            }
            // For example, three results with two granted give grantedCount 2, which differs from
            // 3, so nothing changes on screen.
            if (grantedCount == grantResults.length) {
                TextView textView = this.textViewBleStatic;
                textView.setText("Pronto a ricevere un biglietto via Bluetooth");
                ProgressBar progressBar = this.progressBar;
                progressBar.setVisibility(View.VISIBLE);
                BiometricLoginProvider biometricLoginProvider = this.blePeripheral;
                biometricLoginProvider.startAdvertising();
            }
        }
    }
}
