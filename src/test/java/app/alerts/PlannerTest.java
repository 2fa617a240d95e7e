/*
 * Exercises the trip planner end to end: entering places, searching, reading the chosen route on
 * the recorded map, switching alternatives, choosing a later departure on the date screen, and
 * following the indications to the ticket list. Before each test the default time zone is pinned
 * to Europe/Rome and afterwards it is restored, because the HH:mm departure times on screen depend
 * on it. open() must run first in every test, since it creates the App that the helpers and
 * tearDown use. MapService.last() returns the map the screen drew on, with its polylines, markers
 * and camera, so the route drawing can be checked directly.
 */
package app.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import it.drasavo.AppCtpi.ActivitySelectionDate;
import it.drasavo.AppCtpi.R;
import standin.map.MapService;
import support.App;
import support.Phone;

/** The trip planner: places, search, alternatives, route map, departure time, indications and tickets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PlannerTest {
    private App app;
    /**
     * The JVM's default zone from before the test. tearDown puts it back so that other test
     * classes are unaffected.
     */
    private TimeZone zone;

    @Before
    public void inTheTownsTimeZone() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));
    }

    @After
    public void tearDown() {
        app.stop();
        TimeZone.setDefault(zone);
    }

    private void open() {
        // Uses the morning timetable, so the expected runs, such as 08:00, are the first ones
        // offered.
        app = App.morning();
        app.signedIn().launch();
        app.nav(App.PLANNER);
    }



    private void search(String from, String to) {
        // A null origin leaves the field as it is. This is used after "from here" has filled it,
        // and to trigger the missing-origin prompt.
        if (from != null) {
            app.type(app.main.findViewById(R.id.editFrom), from);
        }
        app.type(app.main.findViewById(R.id.editTo), to);
        app.tap("Cerca");
    }

    private void swipeUp(View view) {
        // All three events share one down time, and y falls from 600 to 200 over 40 ms. This makes
        // an upward vertical drag, which opens the alternatives panel.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 200, 0));
        app.settle();
    }

    @Test
    public void aSearchShowsTheRouteWhoseAlternativesAndIndicationsLeadToTheTickets() {
        open();
        search("Stazione Valbrina", "Ospedale Civico");
        app.waitFor("Linea 1 delle 08:00");
        app.sees("08:00 - 08:11");
        app.sees("11 min");
        MapService map = MapService.last();
        assertEquals(1, map.polylines.size());
        assertEquals(4, map.polylines.get(0).points.size());
        List<String> titles = new ArrayList<>();
        map.markers.forEach(m -> titles.add(m.title));
        assertEquals(List.of("Partenza", "Arrivo", "Salita Autobus linea 1", "Discesa Autobus linea 1"), titles);

        swipeUp(app.main.findViewById(R.id.layoutAlternatives));
        app.sees("Linea 1 delle 09:30");
        // Choosing the 08:30 run replaces the route. The times become 08:30 - 08:41, still 11
        // minutes, and the panel closes, so 09:30 is no longer shown. The map still has exactly
        // four markers, so the old markers were cleared rather than added to.
        app.tap("Linea 1 delle 08:30");
        Phone.later(app, 2);
        app.sees("08:30 - 08:41");
        assertFalse(app.shows("Linea 1 delle 09:30"));
        assertEquals(4, map.markers.size());

        app.tap("Indicazioni e biglietti");
        app.sees("Autobus linea 1 direzione Ospedale Civico");
        app.sees("1 \u2192 Ospedale Civico");
        app.tap("Autobus linea 1 direzione Ospedale Civico");
        app.waitFor("Biglietto urbano 90 minuti");
        app.sees("Paga usando una nuova carta");
    }

    @Test
    public void theMissingOrUnknownPlacesAreAskedFor() {
        open();
        search(null, "Ospedale Civico");
        app.sees("Prima di continuare inserici da dove vuoi partire");
        app.tap("OK");
        search("Stazione Valbrina", "");
        app.sees("Prima di continuare inserici dove vuoi andare");
        app.tap("OK");
        search("Stazione Valbrina", "Piazza del Duomo");
        // An unknown place is reported only through a toast. The test polls for it because the
        // lookup is asynchronous, and afterwards no route view must appear.
        app.until(() -> "Luogo non trovato sulla rete: Piazza del Duomo".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(app.shows("Indicazioni e biglietti"));
    }

    @Test
    public void fromHereTheSearchStartsAtTheCurrentPosition() {
        // The location permission is granted before open, so "from here" can use the fix given
        // next.
        Phone.locationAllowed();
        open();
        Phone.fix(app, 45.8168, 8.8322);
        EditText from = app.main.findViewById(R.id.editFrom);
        app.tap(app.main.findViewById(R.id.buttonFromHere));
        // While "from here" is on, the origin field shows a fixed label and is disabled. A second
        // tap clears it and enables it again.
        assertEquals("Posizione attuale", from.getText().toString());
        assertFalse(from.isEnabled());
        search(null, "Ospedale Civico");
        // from Piazza Grande, the stop where the user is
        app.waitFor("Linea 1 delle 08:04");

        app.tap(app.main.findViewById(R.id.buttonFromHere));
        assertEquals("", from.getText().toString());
        assertTrue(from.isEnabled());
    }

    @Test
    public void withoutTheLocationFromHereTellsHowToAllowIt() {
        open();
        app.tap(app.main.findViewById(R.id.buttonFromHere));
        app.sees("Posizione corrente non abilitata");
        assertEquals("", ((EditText) app.main.findViewById(R.id.editFrom)).getText().toString());
    }

    @Test
    public void aLaterDepartureIsPickedOnTheDateScreen() {
        open();
        // The loop can only end if started() consumes what it returns. After it ends, the next
        // call yields only the intent launched by the departure-time control.
        while (Phone.started() != null) {
            // what was started before: the data download
        }
        app.tap(app.main.findViewById(R.id.MoveToClick));
        Intent request = Phone.started();
        // The date screen is built from the captured intent. Its result is then delivered to the
        // main activity through receiveResult, as the system would deliver it.
        ActivitySelectionDate picker = Robolectric.buildActivity(ActivitySelectionDate.class, request).setup().get();
        // Sunday 20 December at six in the evening
        picker.datePicker.updateDate(2026, 11, 20);
        picker.timePicker.setHour(18);
        picker.timePicker.setMinute(0);
        picker.confirmButton.performClick();
        shadowOf(app.main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        app.settle();
        app.sees("dalle 18:00");

        search("Stazione Valbrina", "Ospedale Civico");
        app.waitFor("Linea 1 delle 18:00");
        swipeUp(app.main.findViewById(R.id.layoutAlternatives));
        // the Sunday service runs hourly
        app.sees("Linea 1 delle 19:00");
        assertFalse(app.shows("Linea 1 delle 18:30"));
    }

    @Test
    public void offlineNoSearchIsSent() {
        open();
        // Offline, the search fails at once with a toast and no request is sent, so no route view
        // is shown.
        Phone.offline(app);
        search("Stazione Valbrina", "Ospedale Civico");
        assertEquals("Connessione internet assente. Questa funzionalità è disponibile solo se sei connesso.", ShadowToast.getTextOfLatestToast());
        assertFalse(app.shows("Indicazioni e biglietti"));
    }
}
