/*
 * Tests the screen that receives a QR ticket over Bluetooth LE. It advertises the SERVICE UUID
 * shared with QrSenderTest and runs a GATT server, and the tests play the sending phone by calling
 * that server's callback directly. The sender reads who receives from one characteristic. It then
 * writes base64 state words to another: INIZIATO before the backend transfer and FINITO after it.
 * Whether permissions are granted decides if the screen starts at once or only after asking.
 */
package it.drasavo.AppCtpi.UITicketOffice;

import static it.drasavo.AppCtpi.UITicketOffice.QrSenderTest.SERVICE;
import static it.drasavo.AppCtpi.UITicketOffice.QrSenderTest.base64;
import static it.drasavo.AppCtpi.UITicketOffice.QrSenderTest.bluetooth;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;
import android.os.ParcelUuid;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.ticket.TicketRequest;
import network.NetworkResult;
import support.App;
import support.Started;

/** Receiving a QR ticket over Bluetooth from a phone nearby. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class QrReceiverTest {
    private App app;

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Opens the ticket list and taps Ricevi; the receiver is captured from the main controller, so
     * this needs a launched app.
     */
    private Started<ActivityQrReceiver> receiver() {
        app.nav(App.RESERVED);
        app.tap("I tuoi biglietti");
        app.tap("Ricevi");
        Started<ActivityQrReceiver> receiver = Started.by(app.controller, ActivityQrReceiver.class);
        app.settle();
        return receiver;
    }

    @Test
    public void ticketReceivedOverBluetoothJoinsMyList() throws Exception {
        // Both permissions are granted before launch, so the screen advertises at once without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_ADVERTISE");
        app = App.backend().signedIn().launch();
        BluetoothAdapter adapter = bluetooth();
        // Without multiple-advertisement support the adapter offers no LE advertiser for the
        // screen to start.
        shadowOf(adapter).setIsMultipleAdvertisementSupported(true);
        Started<ActivityQrReceiver> receiver = receiver();
        assertTrue(receiver.shows("Pronto per ricevere un biglietto"));
        assertTrue(shadowOf(adapter.getBluetoothLeAdvertiser()).getLastAdvertisingData().getServiceUuids().contains(new ParcelUuid(SERVICE)));

        // Marco's phone: reads who receives, starts, has his app transfer the ticket, ends.
        BluetoothDevice phone = adapter.getRemoteDevice("00:11:22:33:44:66");
        BluetoothGattServer server = receiver.activity.blePeripheral.gattServer;
        BluetoothGattServerCallback callback = shadowOf(server).getGattServerCallback();
        BluetoothGattService service = server.getService(SERVICE);
        // A read of the characteristic ending 67e must answer with the signed-in user as base64 of
        // name|e-mail, which the assertion decodes.
        callback.onCharacteristicReadRequest(phone, 1, 0, service.getCharacteristic(UUID.fromString("a1013203-6ae5-4787-8718-fcf4649fb67e")));
        assertEquals("Anna Bellini|anna@valbrina.example", new String(Base64.getDecoder().decode(shadowOf(server).getResponses().get(0)), StandardCharsets.UTF_8));
        // Request ids 1, 2 and 3 stay distinct across the exchange. INIZIATO written to the
        // characteristic ending 67a moves the screen to its receiving state.
        callback.onCharacteristicWriteRequest(phone, 2, service.getCharacteristic(UUID.fromString("a1013203-6ae5-4787-8718-fcf4649fb67a")), false, true, 0, base64("INIZIATO"));
        app.settle();
        assertTrue(receiver.shows("Ricezione biglietto in corso..."));

        // Ticket index 2 is the one handed over; its used rides are reset to 0 before the
        // transfer.
        JSONObject ticket = app.backend.tickets.get(2).put("used", 0);
        // Runs the backend transfer the sending app would run; waiting for the new owner makes
        // FINITO arrive only after the ticket has moved.
        new TicketRequest(receiver.activity, new NetworkResult()).transferQr(ticket.getString("clsid"), "marco@valbrina.example", "anna@valbrina.example");
        app.until(() -> ticket.optString("owner").equals("3f6c1d2e-0000-4000-8000-000000000101"));
        callback.onCharacteristicWriteRequest(phone, 3, service.getCharacteristic(UUID.fromString("a1013203-6ae5-4787-8718-fcf4649fb67a")), false, true, 0, base64("FINITO"));
        app.settle();
        assertTrue(receiver.shows("biglietto ricevuto"));
        // Lets delayed main-thread work run before the screen's result goes back to the list,
        // which must then show the received ticket.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        receiver.returnResult();
        app.settle();
        assertTrue(app.texts().toString(), app.shows("Biglietto urbano 90 minuti"));
    }

    @Test
    public void receivingStartsOnceTheAskedPermissionsAreGranted() {
        // No permissions are granted beforehand, so the screen asks for them and must not finish
        // while waiting.
        app = App.backend().signedIn().launch();
        BluetoothAdapter adapter = bluetooth();
        shadowOf(adapter).setIsMultipleAdvertisementSupported(true);
        Started<ActivityQrReceiver> receiver = receiver();
        ShadowActivity.PermissionsRequest asked = shadowOf(receiver.activity).getLastRequestedPermission();
        // the permission dialog pauses the screen; the user allows, the screen comes back
        receiver.controller.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        receiver.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        receiver.controller.resume();
        app.settle();
        assertFalse(receiver.activity.isFinishing());
        assertTrue(receiver.shows("Pronto per ricevere un biglietto"));
        assertTrue(shadowOf(adapter.getBluetoothLeAdvertiser()).getLastAdvertisingData().getServiceUuids().contains(new ParcelUuid(SERVICE)));
    }

    @Test
    public void bluetoothOffIsReported() {
        // bluetooth() is never called here, so the adapter is not switched on and advertising
        // support is not set.
        app = App.backend().signedIn().launch();
        Started<ActivityQrReceiver> receiver = receiver();
        assertTrue(receiver.shows("Sembra che il Bluetoot sia spento."));
        assertTrue(receiver.shows("Non è possibile ricevere biglietti con il Bluetooth"));
    }
}
