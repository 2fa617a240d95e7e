/*
 * Tests sending a QR ticket from the sender screen, reached through the detail's confirm dialog.
 * The mail path checks the dialogs, the result chain from sender to detail to list, and the
 * ticket's new owner in the backend. The Bluetooth path builds nearby phones by hand. Each phone
 * appears in the LE scan with SERVICE advertised and, once the sender's GATT connection comes up,
 * shows identity, state and command characteristics carrying base64 text. The sender reads name
 * and state, refuses busy phones, and ends by writing FINITO or ERRORE.
 */
package it.drasavo.AppCtpi.UITicketOffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ble.DeviceConnection;
import app.user.UserProvider;
import support.App;
import support.Started;

/** Sending a QR ticket to another user: by e-mail, and over Bluetooth to a phone nearby. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class QrSenderTest {
    /**
     * Backend id of the recipient user, expected as the ticket's owner after a transfer by mail or
     * over Bluetooth.
     */
    static final String MARCO = "3f6c1d2e-0000-4000-8000-000000000102";
    /**
     * The UUID the receiver advertises and the sender scans for; QrReceiverTest imports it too.
     */
    static final UUID SERVICE = UUID.fromString("bb70cd88-309c-4a0f-9dab-9418b825bacc");
    private App app;

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Values travel as the ASCII text of base64, not as raw bytes: NONE becomes Tk9ORQ==, and the
     * UTF-8 bytes of that text are returned. Tests turn both sides into strings to compare them.
     */
    static byte[] base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
    }

    static BluetoothAdapter bluetooth() {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /**
     * Kept so the mail test can return the detail's result after the sender's, letting the list
     * refresh.
     */
    private Started<ActivityQrDetail> detail;

    /**
     * Needs a launched, signed-in app. The sender is captured from the detail's controller because
     * the detail starts it.
     */
    private Started<ActivityQrSender> sender() {
        detail = QrDetailTest.detail(app, "Carnet 10 corse urbane");
        detail.tap("Invia a un altro utente", app);
        detail.tap("Si, Voglio inviarlo", app);
        Started<ActivityQrSender> sender = Started.by(detail.controller, ActivityQrSender.class);
        app.settle();
        return sender;
    }

    @Test
    public void ticketSentByMailLeavesMyList() throws Exception {
        app = App.backend().signedIn().launch();
        Started<ActivityQrSender> sender = sender();
        sender.tap("Invia", app);
        assertTrue(sender.shows("Per continuare inserisci la mail"));
        sender.tap("OK", app);

        app.type(sender.activity.editTextMail, "marco@valbrina.example");
        sender.tap("Invia", app);
        app.until(() -> sender.shows("Fatto!"));
        sender.tap("OK", app);
        // Results go back in order, from sender to detail to list. The list then reloads, so the
        // sent serial disappears while the other ticket stays.
        sender.returnResult();
        app.settle();
        detail.returnResult();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        app.settle();
        assertFalse(app.texts().toString(), app.shows("VB10001"));
        assertTrue(app.shows("VB10002"));
        assertEquals(MARCO, app.backend.tickets.get(0).getString("owner"));
    }

    @Test
    public void sendCanBeTappedAgainAfterAnInvalidSender() throws Exception {
        app = App.backend().signedIn().launch();
        detail = QrDetailTest.detail(app, "Carnet 10 corse urbane");
        // Clearing the stored user after the detail opens leaves the screen without a valid
        // sender, so Invia ends in an error dialog.
        new UserProvider(RuntimeEnvironment.getApplication(), 6).clearUser();
        detail.tap("Invia a un altro utente", app);
        detail.tap("Si, Voglio inviarlo", app);
        Started<ActivityQrSender> sender = Started.by(detail.controller, ActivityQrSender.class);
        app.settle();
        sender.tap("Invia", app);
        assertTrue(sender.shows("Mittente non valido"));
        sender.tap("OK", app);
        assertTrue(sender.activity.buttonInvia.isEnabled());
    }

    /** A phone nearby, advertising the ticket service; its app presents who receives and its transfer state. */
    private static BluetoothGattService phone(BluetoothAdapter adapter, BluetoothDevice device, String who, String state) {
        // Builds a 21-byte advertisement: five header bytes, then the UUID's low 64 bits followed
        // by its high 64 bits, both little-endian. That is the whole 128-bit UUID in reversed byte
        // order, and 5 + 8 + 8 fills the buffer exactly.
        ByteBuffer advertised = ByteBuffer.allocate(21).order(ByteOrder.LITTLE_ENDIAN).put(new byte[]{2, 1, 6, 17, 7})
                .putLong(SERVICE.getLeastSignificantBits()).putLong(SERVICE.getMostSignificantBits());
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(advertised.array()), -50, 0L));
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // The identity characteristic holds base64 name|e-mail, the one ending 67d holds the
        // transfer state, and the one ending 67a receives the sender's commands.
        BluetoothGattCharacteristic info = new BluetoothGattCharacteristic(UUID.fromString("a1013203-6ae5-4787-8718-fcf4649fb67e"), 2, 1);
        BluetoothGattCharacteristic payload = new BluetoothGattCharacteristic(UUID.fromString("a1013203-6ae5-4787-8718-fcf4649fb67d"), 2, 1);
        info.setValue(base64(who));
        payload.setValue(base64(state));
        service.addCharacteristic(info);
        service.addCharacteristic(payload);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("a1013203-6ae5-4787-8718-fcf4649fb67a"), 8, 16));
        return service;
    }

    /** The sender's connection to the phone, which comes up and shows the service. */
    private static BluetoothGatt connected(BluetoothDevice device, BluetoothGattService service) {
        // Takes the first GATT the sender opened to this device, so it must run after sender().
        // The service is added before the connection is announced so that discovery finds it.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(device.getAddress());
        return gatt;
    }

    @Test
    public void ticketIsSentOverBluetoothOnceTheNearbyPhoneIsFree() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        app = App.backend().signedIn().launch();
        BluetoothAdapter adapter = bluetooth();
        BluetoothDevice marcos = adapter.getRemoteDevice("00:11:22:33:44:55");
        BluetoothDevice lucias = adapter.getRemoteDevice("00:11:22:33:44:77");
        // One phone reports INIZIATO, already busy with a transfer; the other reports NONE, free.
        BluetoothGattService marco = phone(adapter, marcos, "Marco Ferri|marco@valbrina.example", "INIZIATO");
        BluetoothGattService lucia = phone(adapter, lucias, "Lucia Neri|lucia@valbrina.example", "NONE");

        Started<ActivityQrSender> sender = sender();
        BluetoothGatt gatt = connected(marcos, marco);
        connected(lucias, lucia);
        app.settle();
        Set<String> recipients = new HashSet<>();
        // Each connection's lastCommand holds the name read from its phone, so the set shows both
        // phones were read, whatever the connection order.
        for (DeviceConnection recipient : sender.activity.bleTicketSender.connections) {
            recipients.add(recipient.lastCommand);
        }
        assertEquals(Set.of("Marco Ferri", "Lucia Neri"), recipients);
        // Rows follow connection order, so the busy phone's row is index 0 or 1. Scrolling brings
        // it on screen before it is tapped by name.
        sender.activity.recyclerViewBleRecipients.scrollToPosition(sender.activity.bleTicketSender.connections.get(0).device == marcos ? 0 : 1);
        app.settle();
        sender.tap("Marco Ferri", app);
        assertTrue(sender.shows("già un altro trasferimento in corso"));
        sender.tap("OK", app);

        // Setting the state characteristic to NONE frees the phone; the next tap reads it again
        // and the transfer goes ahead.
        marco.getCharacteristic(UUID.fromString("a1013203-6ae5-4787-8718-fcf4649fb67d")).setValue(base64("NONE"));
        sender.tap("Marco Ferri", app);
        app.until(() -> sender.shows("Trasferimento biglietto a Marco Ferri terminato"));
        // The last bytes written through the connection must be base64 FINITO, telling the phone
        // the transfer ended.
        assertEquals(new String(base64("FINITO"), StandardCharsets.UTF_8), new String(shadowOf(gatt).getLatestWrittenBytes(), StandardCharsets.UTF_8));
        assertEquals(MARCO, app.backend.tickets.get(0).getString("owner"));
    }

    @Test
    public void refusedBluetoothTransferIsToldToTheNearbyPhone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        app = App.backend().signedIn().launch();
        BluetoothAdapter adapter = bluetooth();
        BluetoothDevice lucias = adapter.getRemoteDevice("00:11:22:33:44:77");
        BluetoothGattService lucia = phone(adapter, lucias, "Lucia Neri|lucia@valbrina.example", "NONE");

        Started<ActivityQrSender> sender = sender();
        BluetoothGatt gatt = connected(lucias, lucia);
        app.settle();
        // The backend has no registered user for this recipient, so the transfer fails and the
        // phone is sent ERRORE.
        sender.tap("Lucia Neri", app);
        app.until(() -> sender.shows("Nessun utente registrato"));
        assertEquals(new String(base64("ERRORE"), StandardCharsets.UTF_8), new String(shadowOf(gatt).getLatestWrittenBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void leavingTheSendScreenEndsItsScanConnectionsAndNetworkWatch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        app = App.backend().signedIn().launch();
        BluetoothAdapter adapter = bluetooth();
        BluetoothDevice marcos = adapter.getRemoteDevice("00:11:22:33:44:55");
        BluetoothGattService marco = phone(adapter, marcos, "Marco Ferri|marco@valbrina.example", "NONE");

        Started<ActivityQrSender> sender = sender();
        BluetoothGatt gatt = connected(marcos, marco);
        app.settle();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counted before leaving, so exactly one network callback, the screen's own, must be gone
        // afterwards while any others stay.
        int watching = shadowOf(connectivity).getNetworkCallbacks().size();
        sender.activity.getOnBackPressedDispatcher().onBackPressed();
        sender.close();
        app.settle();
        // After back and close, no scan callback may remain and the GATT connection must be
        // closed.
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        assertTrue(shadowOf(gatt).isClosed());
        assertEquals(watching - 1, shadowOf(connectivity).getNetworkCallbacks().size());
    }
}
