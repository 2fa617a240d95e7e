/*
 * UI tests of the home screen under Robolectric, driving the support App and Phone helpers with
 * simulated location fixes, time and connectivity. Tests that need nearby stops grant the location
 * permission before launch, post a fix and wait for the stop rows. The buttons on those rows are
 * then checked through the activities they start, as reported by Phone.started. Other tests change
 * the backend's data, such as a ticket's validation time or a maintenance flag, and check what the
 * screen shows next.
 */
package app.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import support.App;
import support.Phone;

/** The home screen: its notices and the stops near the user (MainFragment, NearestStopsPresenter). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HomeTest {
    private App app;

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Location access is granted before the App exists, so it is in place from the first screen.
     */
    private void open(boolean locationAllowed) {
        if (locationAllowed) {
            Phone.locationAllowed();
        }
        app = App.morning();
        app.signedIn().launch();
    }



    private int count(String text) {
        // Counts exact matches among all the texts on screen, so a stop with one row per line
        // gives a count above one.
        return Collections.frequency(app.texts(), text);
    }

    @Test
    public void aFixListsTheNearestStopsWhoseButtonsShowTheWayBuyAndOpenTheStop() {
        open(true);
        // Before any fix arrives, the screen says it is still looking for the position.
        app.sees("Ricerca della posizione in corso");
        Phone.fix(app, 45.8168, 8.8322);
        app.waitFor("Fermata Piazza Grande");
        // one row for each line calling at Piazza Grande
        assertEquals(3, count("Fermata Piazza Grande"));
        // Three rows, one for each line calling there: 1, 2 and E31.
        assertTrue(app.texts().containsAll(java.util.List.of("1", "2", "E31")));

        app.tap("Fermata Piazza Grande");
        app.sees("Andata o Ritorno");
        app.tap("Raggiungi");
        // The destination is the stop's position, 45.8167,8.8321, not the user's fix of
        // 45.8168,8.8322.
        assertEquals("https://maps.google.com/maps?daddr=45.8167,8.8321", Phone.started().getDataString());

        app.tap("Acquista");
        // Buying from a stop opens the ticket lists, both extra-urban and urban.
        app.waitFor("Biglietti extraurbani");
        app.sees("Biglietti urbani");

        Phone.back(app);
        // After going back, the list is rebuilt from a new fix before the timetable button is
        // tried.
        Phone.fix(app, 45.8168, 8.8322);
        app.waitFor("Fermata Piazza Grande");
        app.tap("Fermata Piazza Grande");
        app.tap("Orari");
        // The timetable shows a departure time and its terminus.
        app.waitFor("08:04");
        app.sees("Stazione Valbrina");
    }

    @Test
    public void theHomeNoticesOpenTheirDetail() {
        open(false);
        app.sees("Lavori in Via dei Tigli");
        // on both the urban and the extra-urban list, yet one notice
        assertEquals(1, count("Sciopero del trasporto locale"));
        // not a home notice
        assertFalse(app.shows("Nuovi orari della linea E32"));
        app.tap("Sciopero del trasporto locale");
        app.sees("Possibili cancellazioni");
        app.sees("Leggi tutto");
    }

    @Test
    public void theListWidensToThreeHundredMetresThenGivesUp() {
        open(true);
        // Via dei Tigli is about 250 m away, every other stop farther
        Phone.fix(app, 45.8200, 8.8395);
        // Only Via dei Tigli falls within the widened radius, so it has a single row and Piazza
        // Grande is not listed.
        app.waitFor("Fermata Via dei Tigli");
        assertEquals(1, count("Fermata Via dei Tigli"));
        assertFalse(app.shows("Fermata Piazza Grande"));
        app.sees("A 3 minuti a piedi");
        app.tap("Fermata Via dei Tigli");
        // The row names one terminus and counts the others; here there is one more.
        app.sees("Capolinea Ospedale Civico (+altri 1)");

        // the list follows the user when the stops are asked for again (every 30 s)
        Phone.later(app, 3);
        // Moves far from every stop; after the next 30-second refresh, both the list and its
        // heading are gone.
        Phone.fix(app, 45.8330, 8.8550);
        Phone.later(app, 30);
        assertFalse(app.shows("Fermata"));
        assertFalse(app.shows("Fermate vicine"));
    }

    @Test
    public void aStopsButtonTappedAsItsRowGoesAwayDoesNothing() {
        open(true);
        Phone.fix(app, 45.8168, 8.8322);
        app.waitFor("Fermata Piazza Grande");
        app.tap("Fermata Piazza Grande");
        // The button is kept before its row goes away, so that it can be tapped after it has left
        // the screen.
        View reach = app.find("Raggiungi");
        Phone.later(app, 3);
        Phone.fix(app, 45.8330, 8.8550);
        Phone.later(app, 30);
        assertFalse(app.shows("Fermata"));
        // Drains what earlier taps started; the loop ends only once Phone.started has nothing
        // left, so the check below sees only what the stale tap starts.
        while (Phone.started() != null) {
            // what was started before: the data download
        }
        app.tap(reach);
        // The stale button starts nothing.
        assertNull(Phone.started());
    }

    @Test
    public void aFixMetOfflineIsLookedUpOnceTheConnectionIsBack() {
        open(true);
        Phone.offline(app);
        // The fix arrives while offline; once back online, the next 30-second refresh looks it up.
        Phone.fix(app, 45.8168, 8.8322);
        Phone.online(app);
        Phone.later(app, 30);
        app.waitFor("Fermata Piazza Grande");
    }

    @Test
    public void withoutTheLocationNoStopsAreSought() {
        open(false);
        // Without the permission, neither the nearby-stops heading nor the search message appears.
        assertFalse(app.shows("Fermate vicine"));
        assertFalse(app.shows("Ricerca della posizione"));
    }

    @Test
    public void theTicketBannerTellsTicketsInUseBeforeTicketsAvailable() throws Exception {
        open(false);
        app.sees("Hai a disposizione 1 biglietto Urbano e 1 biglietto Extraurbano");
        JSONObject urban = app.backend.tickets.get(0);
        // Marking the first ticket as validated 60000 ms, one minute, before the backend clock's
        // now makes it a ticket in use.
        urban.put("validated", app.backend.clock.millis() - 60000);
        // Leaving and coming back home rebuilds the banner from the changed data.
        app.nav(App.ALERTS);
        app.nav(App.HOME);
        app.sees("Stai usando");
        app.sees("1 biglietto " + urban.getString("route"));
    }

    @Test
    public void withSalesClosedBuyingFromAStopSaysTheServiceIsUnavailable() throws Exception {
        open(true);
        // Sales are closed on the backend before the stop is found, so the buy button leads to the
        // unavailable message instead of the ticket lists.
        app.backend.data.getJSONObject("maintenance").put("salesClosed", true);
        Phone.fix(app, 45.8168, 8.8322);
        app.waitFor("Fermata Piazza Grande");
        app.tap("Fermata Piazza Grande");
        app.tap("Acquista");
        app.waitFor("Servizio non disponibile");
        assertFalse(app.shows("Biglietti urbani"));
    }
}
