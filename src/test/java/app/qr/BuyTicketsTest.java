/*
 * Robolectric tests that drive the ticket-buying flow through the App helper. They cover the buy
 * menu and its signed web-shop link, the urban contract list, the CheckoutFragment that tapping a
 * contract opens, and purchases with a saved card or with no card at all. Each test builds a
 * backend with a signed-in user, and some edit its JSON data before launch. Each then checks what
 * the screen shows and which tickets the backend records for ANNA. The static helpers checkout,
 * press and ticketsOf are also imported by OdSelectionTest and PaymentTest, so changing them
 * changes those tests too.
 */
package app.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ticket.CardData;
import it.drasavo.AppCtpi.UITicketOffice.ActivityQrDetail;
import model.Pass;
import support.App;

/** Buy menu, urban contracts, contracts list, checkout with a saved card and the purchase result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class BuyTicketsTest {
    /**
     * Guid that the signed-in user's tickets carry in their owner field, and that the web-shop
     * link encodes in its u parameter.
     */
    static final String ANNA = "3f6c1d2e-0000-4000-8000-000000000101";
    private App app;

    /**
     * Calls app.stop() without a null check, so every test must assign app before anything in it
     * can fail.
     */
    @After
    public void tearDown() {
        app.stop();
    }

    /** Buy menu, urban contracts, tap on one: its checkout. */
    static CheckoutFragment checkout(App app, String contract) {
        // Navigation goes by visible text, so a renamed menu entry or contract label breaks every
        // caller. The fragment is looked up by the tag "frBuy"; if the tap opened nothing, the
        // cast of null yields null and the caller fails on its first field access.
        app.nav(App.BUY);
        app.tap("Biglietti urbani");
        app.tap(contract);
        return (CheckoutFragment) app.main.getSupportFragmentManager().findFragmentByTag("frBuy");
    }

    static void press(App app, View button) {
        // Fails right at the press if the button is hidden or disabled, instead of tapping a
        // control the user could not reach.
        assertTrue(button.isShown() && button.isEnabled());
        app.tap(button);
    }

    static List<JSONObject> ticketsOf(App app, String guid) throws Exception {
        List<JSONObject> owned = new ArrayList<>();
        // Keeps backend order, so index 2 of the result is the first ticket bought after the two
        // the user starts with. getString throws if a ticket has no owner field.
        for (JSONObject t : app.backend.tickets) {
            if (t.getString("owner").equals(guid)) {
                owned.add(t);
            }
        }
        return owned;
    }

    @Test
    public void buyMenuListsItsEntriesAndOpensTheSignedWebShop() {
        app = App.backend().signedIn().launch();
        app.nav(App.BUY);
        assertTrue(app.shows("Corse sulla rete di Valbrina"));
        assertTrue(app.shows("Scegli origine e destinazione"));
        app.tap("Acquisto sul sito");
        // The web-shop tap is expected to be the next activity start queued on the main activity.
        Intent page = shadowOf(app.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The expected u value is ANNA's UTF-8 bytes in Base64 with NO_WRAP, so no line break
        // lands in the query. Only the prefix and suffix are checked because the ck value between
        // them is not known to the test.
        String guid = Base64.encodeToString(ANNA.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        assertTrue(page.getDataString(), page.getDataString().startsWith(app.backend.url() + "/it/AcquistoQr.html?ck="));
        assertTrue(page.getDataString(), page.getDataString().endsWith("&u=" + guid + "#cs"));
    }

    @Test
    public void urbanContractsAreListedWithTheirPrices() {
        app = App.backend().signedIn().launch();
        app.nav(App.BUY);
        app.tap("Biglietti urbani");
        List<String> texts = app.texts();
        // texts holds each shown string separately, so a price passes only as the exact
        // two-decimal text, such as "1.50".
        for (String shown : new String[]{"Biglietto urbano 90 minuti", "1.50", "Carnet 10 corse urbane", "13.50", "Giornaliero urbano", "4.20"}) {
            assertTrue(texts.toString(), texts.contains(shown));
        }
    }

    @Test
    public void tappedContractOpensItsCheckout() {
        app = App.backend().signedIn().launch();
        CheckoutFragment checkout = checkout(app, "Giornaliero urbano");
        assertEquals("Giornaliero urbano", checkout.labelTitle.getText().toString());
        assertEquals("4.20", checkout.labelAmount.getText().toString());
        // With the default quantity of one, the total equals the unit amount.
        assertEquals("4.20", checkout.labelTotal.getText().toString());
        assertTrue(app.shows("Scadenza:"));
    }

    @Test
    public void savedCardPurchaseIsDeclinedUntilTheChargeIsApproved() throws Exception {
        app = App.backend().signedIn();
        // The card is added to the user's JSON before launch, so the app loads it with the profile
        // and lists it after the existing card.
        app.backend.users.get("anna@valbrina.example").getJSONArray("cards")
                .put(new JSONObject().put("numContratto", "VBC-0003").put("pan", "3782********0005").put("scadenza_pan", "203001").put("brand", "AMEX"));
        app.launch();
        CheckoutFragment checkout = checkout(app, "Biglietto urbano 90 minuti");
        List<String> pans = new ArrayList<>();
        for (Object card : checkout.cardList) {
            pans.add(((CardData) card).pan);
        }
        assertEquals("[4111********1111, 3782********0005]", pans.toString());
        // setSelection only queues the spinner change; settle runs it, so selectedCard reflects
        // index 1.
        checkout.cardSpinner.setSelection(1);
        app.settle();
        assertEquals("VBC-0003", checkout.selectedCard.contract);

        // approvePayments is still false here, so the charge is declined and the user keeps
        // exactly two tickets.
        press(app, checkout.buttonPay);
        assertTrue(app.shows("Pagamento rifiutato."));
        assertEquals(2, ticketsOf(app, ANNA).size());

        // After the decline dialog is dismissed and payments are approved, the same checkout
        // retries and the new ticket becomes index 2.
        app.tap("OK");
        app.backend.approvePayments = true;
        press(app, checkout.buttonPay);
        assertTrue(app.shows("Acquisto completato"));
        assertEquals("Biglietto urbano 90 minuti", ticketsOf(app, ANNA).get(2).getString("desc"));
    }

    @Test
    public void purchaseResultListsTheBoughtTicketsInMyQr() throws Exception {
        app = App.backend().signedIn().launch();
        app.backend.approvePayments = true;
        CheckoutFragment checkout = checkout(app, "Carnet 10 corse urbane");
        // Index 1 selects two items: 2 × 13.50 = 27.00.
        checkout.countSpinner.setSelection(1);
        app.settle();
        assertEquals("27.00", checkout.labelTotal.getText().toString());
        press(app, checkout.buttonPay);
        assertTrue(app.shows("Anna"));
        app.tap("Vedi i tuoi biglietti");
        // Three carnet rows appear: the one the user already owned plus the two just bought, which
        // also makes four tickets in all.
        assertEquals(3, app.texts().stream().filter("Carnet 10 corse urbane"::equals).count());
        assertEquals(4, ticketsOf(app, ANNA).size());
    }

    @Test
    public void oneBoughtTicketOpensItsDetail() {
        app = App.backend().signedIn().launch();
        app.backend.approvePayments = true;
        // With a single ticket bought, "Vedi i tuoi biglietti" opens that ticket's detail
        // directly, passing it as the Pass extra "QrTicketEntity".
        press(app, checkout(app, "Giornaliero urbano").buttonPay);
        app.tap("Vedi i tuoi biglietti");
        Intent detail = shadowOf(app.main).getNextStartedActivity();
        assertEquals(ActivityQrDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("Giornaliero urbano", ((Pass) detail.getSerializableExtra("QrTicketEntity")).title);
    }

    @Test
    public void withoutSavedCardsTheCheckoutSuggestsANewOne() throws Exception {
        app = App.backend().signedIn();
        // The card list is emptied before launch, so the checkout loads a profile with no cards.
        app.backend.users.get("anna@valbrina.example").put("cards", new JSONArray());
        app.launch();
        CheckoutFragment checkout = checkout(app, "Giornaliero urbano");
        assertTrue(app.shows("Non ci sono carte di pagamento sul tuo profilo."));
        // With no saved card the pay button stays hidden, and only the new-card button can start a
        // payment.
        assertFalse(checkout.buttonPay.isShown());
        assertTrue(checkout.buttonNewCard.isEnabled());
    }
}
