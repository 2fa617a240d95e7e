package app.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CalendarView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import it.drasavo.AppCtpi.R;
import standin.map.MapService;
import support.App;
import support.Phone;

/** A stop's screen (its lines and next times) and the day timetable of one of its lines. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StopTest {
    private App app;

    @After
    public void tearDown() {
        app.stop();
    }



    /** Line 1's map, then the info window of Piazza Grande (its second stop). */
    private void tapPiazzaGrandeOnLine1() {
        app.tap("Linee");
        app.tap("Stazione - Ospedale Civico");
        // Lets the line screen finish loading before its stop map is opened.
        Phone.later(app, 2);
        app.tap("Mostra fermate e orari");
        MapService map = MapService.last();
        // The markers are in route order, so index 1 is the line's second stop. Clicking the
        // marker first mirrors a user's tap, and clicking its info window then opens the stop.
        map.clickMarker(map.markers.get(1));
        map.clickInfoWindow(map.markers.get(1));
        app.settle();
    }

    private void open() {
        app = App.morning();
        app.launch();
    }

    @Test
    public void buyingFromTheStopOpensTheTicketsOfItsLine() {
        // Signed in, because buying from the stop leads to the ticket list.
        app = App.morning().signedIn().launch();
        tapPiazzaGrandeOnLine1();
        app.waitFor("Tutti gli orari");
        app.tap("Acquista");
        Phone.later(app, 1);
        app.waitFor("Biglietto urbano 90 minuti");
    }

    @Test
    public void aNearestStopOpensWithTheStopOnTheMap() {
        Phone.locationAllowed();
        open();
        // This fix is at Piazza Grande, so that stop is offered as the nearest one.
        Phone.fix(app, 45.8168, 8.8322);
        app.waitFor("Fermata Piazza Grande");
        app.tap("Fermata Piazza Grande");
        app.tap("Orari");
        app.waitFor("Raggiungi");
        MapService map = MapService.last();
        assertTrue(map.myLocationEnabled);
        // The stop map shows only the chosen stop with its info window open. The camera is centred
        // on the stop and the user's location layer is on.
        assertEquals(1, map.markers.size());
        assertEquals("Fermata Piazza Grande", map.markers.get(0).title);
        assertTrue(map.markers.get(0).infoWindowShown);
        assertEquals(map.markers.get(0).position, map.camera.target);
    }

    @Test
    public void theStopShowsItsLinesTheirNextTimesAndEveryTimeOfADay() {
        open();
        tapPiazzaGrandeOnLine1();
        app.waitFor("Tutti gli orari");
        app.sees("Piazza Grande");
        assertTrue(app.texts().containsAll(java.util.List.of("2", "E31")));
        // the next hour of line 1, both ways
        app.sees("08:04");
        app.sees("08:07");
        assertFalse(app.shows("07:34"));
        app.sees("Avvisi per questa linea");
        // the stop's screen without its map shows nothing of it
        assertFalse(app.shows("Google Play services"));

        app.tap("2");
        app.sees("07:40");
        app.sees("07:43");
        assertFalse(app.shows("08:04"));
        assertFalse(app.shows("Avvisi per questa linea"));

        app.tap("Tutti gli orari");
        // line 2 all day long, from the first run
        app.sees("06:20");
        app.sees("06:23");
        CalendarView calendar = app.main.findViewById(R.id.calendarView);
        // a Sunday
        Phone.pickDay(app, calendar, 2026, 11, 20);
        app.waitFor("09:20");
        app.sees("09:23");
        assertFalse(app.shows("06:20"));
    }

    @Test
    public void offlineTheOtherDaysCannotBeFetched() {
        open();
        tapPiazzaGrandeOnLine1();
        app.waitFor("Tutti gli orari");
        app.tap("Tutti gli orari");
        Phone.offline(app);
        // The network is cut after today's timetable is shown, so only the other day's fetch
        // fails.
        Phone.pickDay(app, app.main.findViewById(R.id.calendarView), 2026, 11, 20);
        app.sees("Impossibile ottenere gli orari senza connessione internet.");
        // today's times stay
        app.sees("06:04");
    }

    @Test
    public void offlineTheStopCannotBeOpened() {
        open();
        app.tap("Linee");
        app.tap("Stazione - Ospedale Civico");
        Phone.later(app, 2);
        // Offline only after the line screen has loaded. Opening the stop's details is then the
        // request that fails, even though the info window is clicked without the marker first.
        Phone.offline(app);
        app.tap("Mostra fermate e orari");
        MapService map = MapService.last();
        map.clickInfoWindow(map.markers.get(1));
        app.settle();
        app.sees("Impossibile ottenere i dettagli della fermata senza connessione internet.");
        assertFalse(app.shows("08:04"));
    }
}
