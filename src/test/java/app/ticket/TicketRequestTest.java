/*
 * Tests TicketRequest with the test class itself as its PassCallback, so every reply lands in the
 * result and passes fields. Each test starts its own backend, some of them signed in, and tearDown
 * stops it. Requests are asynchronous: myQr clears result and then waits with app.until until a
 * callback sets it, so result works as the arrival flag and passes as the payload. The transfer
 * and card tests go through real screens instead and read the outcome from dialogs and from the
 * checkout fragment's card list.
 */
package app.ticket;

import static app.network.ServerResponseHandlerTest.checkout;
import static app.network.ServerResponseHandlerTest.dialog;
import static app.network.ServerResponseHandlerTest.urban90;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.qr.CheckoutFragment;
import app.response.JsonListParser;
import app.user.UserProvider;
import it.drasavo.AppCtpi.UITicketOffice.ActivityQrSender;
import model.Pass;
import model.PassStatus;
import model.UserEntity;
import network.NetworkResult;
import passes.PassCallback;
import passes.PassesResponse;
import support.App;

/** TicketRequest's replies: my QR tickets, their status, transfers, saved cards. */
@RunWith(RobolectricTestRunner.class)
public class TicketRequestTest implements PassCallback {
    private App app;
    /**
     * The last network outcome; null means no callback has arrived yet, which is what the waits
     * poll on.
     */
    private NetworkResult result;
    private PassesResponse passes;

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Both the passes and the status callbacks store into the same two fields, so a test reads
     * them the same way whichever one arrives.
     */
    @Override
    public void onPassesResult(NetworkResult result, PassesResponse response, String tag) {
        this.result = result;
        this.passes = response;
    }

    @Override
    public void onStatusResult(NetworkResult result, PassesResponse response, String tag) {
        this.result = result;
        this.passes = response;
    }

    /**
     * List replies are not checked here, so nothing is stored.
     */
    @Override
    public void onListResult(NetworkResult result, JsonListParser response, String tag) {
    }

    /**
     * Builds a set-up host activity for TicketRequest; the NetworkResult passed in lets a test
     * make the request offline.
     */
    private TicketRequest tickets(NetworkResult network) {
        TicketRequest tickets = new TicketRequest(Robolectric.buildActivity(FragmentActivity.class).setup().get(), network);
        tickets.callback = this;
        return tickets;
    }

    private static UserEntity user(String guid) {
        UserEntity user = new UserEntity();
        user.guid = guid;
        return user;
    }

    private PassesResponse myQr(TicketRequest tickets, String guid) {
        // Clearing first is required: otherwise the previous reply would satisfy the wait at once,
        // and the method would return stale passes.
        result = null;
        tickets.requestMyQr(user(guid));
        app.until(() -> result != null);
        return passes;
    }

    @Test
    public void myQrTicketsAreReadWithTheirStatus() {
        app = App.backend();
        PassesResponse mine = myQr(tickets(new NetworkResult()), "3f6c1d2e-0000-4000-8000-000000000101");
        assertFalse(result.error);
        assertEquals(2, mine.items.size());
        Pass carnet = mine.items.get(0);
        assertEquals("Carnet 10 corse urbane", carnet.title);
        assertEquals("VB10001", carnet.serialNumber);
        // The carnet comes back in state 2, with 8 of its 10 purchased trips left.
        assertEquals(2, carnet.status.state);
        assertEquals("8", carnet.status.remainingTrips);
        assertEquals("10", carnet.status.purchasedTrips);
        assertEquals("Corsa semplice extraurbana", mine.items.get(1).title);
    }

    @Test
    public void unknownUserIsToldTheSessionExpired() {
        app = App.backend();
        PassesResponse mine = myQr(tickets(new NetworkResult()), "00000000-0000-0000-0000-000000000000");
        // An unsuccessful reply flags sessionExpired and carries the server's message for the
        // user.
        assertFalse(mine.success);
        assertTrue(mine.sessionExpired);
        assertEquals("Sessione scaduta: accedi di nuovo.", mine.message);
    }

    @Test
    public void recentAndTimedOutRepliesComeFromTheCache() throws Exception {
        app = App.backend();
        TicketRequest tickets = tickets(new NetworkResult());
        // The first call fills the cache for this user.
        myQr(tickets, "3f6c1d2e-0000-4000-8000-000000000101");
        // Moves the first ticket to another owner on the backend. The next request still returns 2
        // items, so a recent reply is served from the cache without reaching the changed data.
        app.backend.tickets.get(0).put("owner", "3f6c1d2e-0000-4000-8000-000000000102");
        assertEquals(2, myQr(tickets, "3f6c1d2e-0000-4000-8000-000000000101").items.size());
        // With disabled set, the request does reach the backend and sees the moved ticket, leaving
        // 1 item.
        tickets.disabled = true;
        assertEquals(1, myQr(tickets, "3f6c1d2e-0000-4000-8000-000000000101").items.size());

        // A timed-out reply for the same tag is answered from the cache: there is no error, and
        // the list is the last one stored, which holds only the extraurban ticket.
        NetworkResult timedOut = new NetworkResult();
        timedOut.error = true;
        timedOut.exception = new SocketTimeoutException();
        passes = null;
        tickets.onResponse(timedOut, "", "getMyQrAsync", new HashMap<>());
        assertFalse(result.error);
        assertEquals(List.of("Corsa semplice extraurbana"), List.of(passes.items.get(0).title));
    }

    @Test
    public void statusIsReadForEachSerial() throws Exception {
        app = App.backend();
        // Marking the second ticket as used makes its status 5, while the carnet stays at 2.
        app.backend.tickets.get(1).put("used", 1);
        TicketRequest tickets = tickets(new NetworkResult());
        ArrayList<String> serials = new ArrayList<>(List.of("VB10001", "VB10002"));
        tickets.requestQrStatus(serials, 1);
        app.until(() -> result != null);
        PassStatus carnet = passes.arrayOfStatus.get(0);
        assertEquals("VB10001", carnet.serial);
        assertEquals(2, carnet.state);
        assertEquals(5, passes.arrayOfStatus.get(1).state);
    }

    @Test
    public void offlineStatusRequestFailsWithoutAsking() {
        app = App.backend();
        NetworkResult offline = new NetworkResult();
        offline.connected = false;
        // With connected false, the request fails before it returns: the callback has already run
        // with an error and no passes, so no wait is needed.
        tickets(offline).requestQrStatus(new ArrayList<>(List.of("VB10001")), 1);
        assertTrue(result.error);
        assertNull(passes);
        assertTrue(result.errorMessage().startsWith("Connessione internet assente."));
    }

    @Test
    public void transferRefusedByTheServerIsShown() throws Exception {
        app = App.backend();
        // Validating the ticket at the backend clock's current time is what makes the server
        // refuse the transfer later on.
        app.backend.tickets.get(0).put("validated", app.backend.clock.millis());
        Pass carnet = new Pass();
        carnet.clsid = app.backend.tickets.get(0).getString("clsid");
        carnet.title = "Carnet 10 corse urbane";
        // The sender screen reads the pass to transfer from this extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityQrSender.class).putExtra("QrTicketEntity", carnet);
        ActivityQrSender sender = Robolectric.buildActivity(ActivityQrSender.class, intent).setup().get();

        // An unknown recipient is refused first with its own message; a known recipient is then
        // refused because the ticket is validated, and the owner stays the same.
        sender.ticketRequest.transferQr(carnet.clsid, "anna@valbrina.example", "nobody@valbrina.example");
        app.until(() -> dialog().contains("Nessun utente registrato con l'e-mail nobody@valbrina.example."));
        sender.ticketRequest.transferQr(carnet.clsid, "anna@valbrina.example", "marco@valbrina.example");
        app.until(() -> dialog().contains("Questo biglietto non si puo' trasferire"));
        assertEquals("3f6c1d2e-0000-4000-8000-000000000101", app.backend.tickets.get(0).getString("owner"));
    }

    @Test
    public void savedCardsAreReadWithTheirBrand() throws Exception {
        app = App.backend().signedIn();
        // A third card is added before launch so that the checkout's card request returns it.
        app.backend.users.get("anna@valbrina.example").getJSONArray("cards")
                .put(new JSONObject().put("numContratto", "VBC-0003").put("pan", "3782********0005").put("scadenza_pan", "203001").put("brand", "American Express"));
        app.launch();
        CheckoutFragment checkout = checkout(app, urban90(1.5));
        List<String> cards = new ArrayList<>();
        for (Object card : checkout.cardList) {
            cards.add(((CardData) card).contract + " " + ((CardData) card).brandType);
        }
        // Each card is listed as its contract and brandType; the seeded card gives 1 and the added
        // card's brand text gives 3.
        assertEquals(List.of("VBC-0001 1", "VBC-0003 3"), cards);
    }

    @Test
    public void cardsOfAnUnknownUserEndTheSession() {
        app = App.backend().signedIn().launch();
        // The user is removed after launch, so the cards request finds no one: the session-expired
        // message is shown and the stored user is cleared.
        app.backend.users.remove("anna@valbrina.example");
        checkout(app, urban90(1.5));
        assertTrue(dialog(), dialog().contains("Sessione scaduta: accedi di nuovo."));
        assertNull(new UserProvider(RuntimeEnvironment.getApplication(), 6).user);
    }
}
