/*
 * Tests of the extra-urban purchase path. The buy menu starts ActivitySelectionOD, where the test
 * picks an origin, a destination and, when several lines serve the pair, a line. returnResult then
 * hands the activity's result back to the main activity, which lists the contracts for that route.
 * The tests reuse ANNA, press and ticketsOf from BuyTicketsTest, so a purchase is checked against
 * the same owner and the same ticket ordering.
 */
package app.qr;

import static app.qr.BuyTicketsTest.ANNA;
import static app.qr.BuyTicketsTest.press;
import static app.qr.BuyTicketsTest.ticketsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.contract.QrContractType;
import app.route.PolymetricLine;
import it.drasavo.AppCtpi.ActivitySelectionOD;
import it.drasavo.AppCtpi.R;
import support.App;
import support.Started;

/** Extra-urban tickets: origin and destination (with search), the line when several join them, the route's contracts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class OdSelectionTest {
    private App app;

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Captures the started selection activity; settle lets it load its list before callers read
     * od.texts().
     */
    private Started<ActivitySelectionOD> selection() {
        app.nav(App.BUY);
        app.tap("Biglietti extraurbani");
        Started<ActivitySelectionOD> od = Started.by(app.controller, ActivitySelectionOD.class);
        app.settle();
        return od;
    }

    @Test
    public void ticketIsBoughtForTheSearchedOriginAndDestination() throws Exception {
        app = App.backend().signedIn().launch();
        app.backend.approvePayments = true;
        Started<ActivitySelectionOD> od = selection();
        List<String> origins = od.texts();
        assertTrue(origins.toString(), origins.containsAll(List.of("Fontescura Chiesa", "Piazza Grande", "Stazione Valbrina")));
        // Typing "staz" into the search field filters the origins, so "Piazza Grande" must
        // disappear while "Stazione Valbrina" stays tappable.
        app.type(od.activity.findViewById(R.id.textSearch), "staz");
        app.settle();
        assertFalse(od.shows("Piazza Grande"));
        od.tap("Stazione Valbrina", app);
        // After an origin is picked, the same activity switches to asking for the destination.
        assertTrue(od.texts().containsAll(List.of("Seleziona la città di destinazione", "Lagoverde Porto", "Fontescura Chiesa")));
        od.tap("Fontescura Chiesa", app);
        // The selection is delivered only when its result is returned to the main activity; settle
        // then shows the route's contracts.
        od.returnResult();
        app.settle();

        assertTrue(app.shows("Andata e ritorno extraurbana - fascia"));
        app.tap("Corsa semplice extraurbana - fascia");
        press(app, ((CheckoutFragment) app.main.getSupportFragmentManager().findFragmentByTag("frBuy")).buttonPay);
        assertTrue(app.shows("Acquisto completato"));
        // Index 2 is the first ticket bought after the user's two; its route is stored as "origin
        // - destination".
        JSONObject bought = ticketsOf(app, ANNA).get(2);
        assertEquals("Corsa semplice extraurbana", bought.getString("desc"));
        assertEquals("Stazione Valbrina - Fontescura Chiesa", bought.getString("route"));
    }

    @Test
    public void placesJoinedByTwoLinesAskForTheLine() throws Exception {
        app = App.backend().signedIn().launch();
        // Adding a second line to the backend before the selection opens makes the tapped pair
        // reachable by both E31 and E33, so the activity asks which line to use.
        app.backend.lines.add(new JSONObject("{id: '33', short: 'E33', long: 'Valbrina - Roccabrume diretto', desc: 'Extraurbano',"
                + " color: '6A1B9A', text: 'FFFFFF', stops: ['1001', '2001'], min: [0, 12], times: {'1234567': ['07:30']}}"));
        Started<ActivitySelectionOD> od = selection();
        od.tap("Stazione Valbrina", app);
        od.tap("Roccabrume Municipio", app);
        assertTrue(od.texts().containsAll(List.of("E31 Valbrina - Roccabrume - Fontescura", "E33 Valbrina - Roccabrume diretto")));
        od.tap("E33", app);
        // The chosen line comes back in the result intent as a PolymetricLine under
        // "selectedPolymetric"; the JSON id '33' becomes lineId 33.
        PolymetricLine line = (PolymetricLine) shadowOf(od.activity).getResultIntent().getSerializableExtra("selectedPolymetric");
        assertEquals(33, line.lineId);
        od.returnResult();
        app.settle();
        // The contract label ends with the chosen line's quantity, so the listed fare depends on
        // the line picked.
        assertTrue(app.shows("Corsa semplice extraurbana - fascia " + line.quantity));
    }

    @Test
    public void leavingWithoutARouteIsReported() {
        app = App.backend().signedIn().launch();
        Started<ActivitySelectionOD> od = selection();
        // Leaving through the home button with no route picked must still return a result that the
        // main activity reports.
        shadowOf(od.activity).clickMenuItem(android.R.id.home);
        od.returnResult();
        app.settle();
        assertTrue(app.shows("Percorso non selezionato"));
    }

    @Test
    public void theRoutesContractsAreListedAsExtraUrban() {
        app = App.backend().signedIn().launch();
        Started<ActivitySelectionOD> od = selection();
        od.tap("Stazione Valbrina", app);
        od.tap("Fontescura Chiesa", app);
        od.returnResult();
        app.settle();
        // The contracts list fragment is found by the tag "frContractsList" and must be set to the
        // extra-urban contract type.
        ContractsListFragment list = (ContractsListFragment) app.main.getSupportFragmentManager().findFragmentByTag("frContractsList");
        assertEquals(QrContractType.QrExtraUrbano, list.contractType);
    }
}
