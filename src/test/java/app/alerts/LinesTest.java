/*
 * UI tests of the lines list and a line's map under Robolectric, using a MapService that records
 * polylines, markers, the camera and info windows. Most tests start from openE31, which walks from
 * home through the lines list and the extra-urban tab to E31's map, then returns the MapService
 * created last, which is the one for that map. Marker clicks and user camera moves are simulated
 * on that service, and started activities are read through Phone.started.
 */
package app.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import it.drasavo.AppCtpi.R;
import standin.map.MapService;
import support.App;
import support.Phone;

/** The lines list and a line's map: shape, stops, info window, zoom reset and the PDF timetables. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LinesTest {
    private App app;

    @After
    public void tearDown() {
        app.stop();
    }


    /** From home: the lines list, the extra-urban tab, line E31's map. */
    private MapService openE31() {
        app = App.morning();
        app.launch();
        app.tap("Linee");
        app.sees("Stazione - Ospedale Civico");
        app.sees("Scuole Medie - Parco delle Rose");
        // E31 is extra-urban, so it is not listed until that tab is chosen.
        assertFalse(app.shows("E31"));
        app.tap("Extraurbane");
        app.sees("Valbrina - Prato Ventoso - Lagoverde");
        app.tap("E31");
        // Lets the line's map load before the MapService created last is taken.
        Phone.later(app, 2);
        return MapService.last();
    }

    @Test
    public void aLineShowsItsShapeAndStopsWhoseInfoWindowOpensTheStop() {
        MapService map = openE31();
        app.sees("Valbrina - Roccabrume - Fontescura");
        // E31 is drawn as one red polyline of four points with four stop markers, which stay
        // hidden until the stops are shown.
        assertEquals(1, map.polylines.size());
        assertEquals(4, map.polylines.get(0).points.size());
        assertEquals(Color.RED, map.polylines.get(0).color);
        assertEquals(4, map.markers.size());
        assertFalse(map.markers.get(0).visible);

        app.tap("Mostra fermate e orari");
        app.sees("Nascondi fermate");
        // Showing the stops makes the markers visible and changes the button's label.
        assertTrue(map.markers.get(1).visible);
        Phone.later(app, 2);
        // The hint about tapping a stop appears after a delay and is dismissed with OK.
        app.sees("Tocca una fermata per vedere i suoi orari");
        app.tap("OK");

        MapService.Marker piazza = map.markers.get(1);
        map.clickMarker(piazza);
        TextView window = (TextView) map.infoWindow(piazza);
        assertEquals("Piazza Grande", window.getText().toString());
        // The info window shows the stop name in the line's text colour, and clicking the marker
        // zooms the camera to 20.
        assertEquals(Color.parseColor("#C62828"), window.getCurrentTextColor());
        assertEquals(20.0f, map.camera.zoom, 0f);

        // Clicking the window opens the stop's full timetable for E31.
        map.clickInfoWindow(piazza);
        app.until(() -> app.shows("Tutti gli orari"));
        app.sees("Piazza Grande");
        app.sees("E31");
    }

    @Test
    public void thePdfTimetablesOpenTheLinePageOnlyWhenTheUserAgrees() {
        openE31();
        app.tap("Mostra fermate e orari");
        // what was started before: the data download, the location permission request
        while (Phone.started() != null) {
        }
        app.tap("Orari in PDF");
        app.tap("Rimani sulla app");
        // Choosing to stay in the app starts nothing.
        assertNull(Phone.started());

        app.tap("Orari in PDF");
        app.tap("OK");
        // Agreeing opens the line's page on the backend, /IT/Linea/31 for E31.
        assertEquals(app.backend.url() + "/IT/Linea/31", Phone.started().getDataString());
    }

    @Test
    public void afterTheUserZoomsTheResetButtonBringsBackTheLineView() {
        MapService map = openE31();
        View reset = app.main.findViewById(R.id.buttonResetZoom);
        CameraPosition line = map.camera;
        // While the map shows the line's own view, the reset button is invisible.
        assertEquals(View.INVISIBLE, reset.getVisibility());
        app.tap("Mostra fermate e orari");
        map.clickMarker(map.markers.get(2));

        // A user move to zoom 15 at the same target is enough to reveal the reset button.
        map.moveCameraByUser(new CameraPosition(line.target, 15.0f, 0, 0));
        app.settle();
        assertEquals(View.VISIBLE, reset.getVisibility());
        app.tap(reset);
        assertEquals(line.target, map.camera.target);
        // Reset returns to the line view, the saved target at zoom 12, closes the open info window
        // and hides the button again.
        assertEquals(12.0f, map.camera.zoom, 0f);
        assertFalse(map.markers.get(2).infoWindowShown);
        assertEquals(View.INVISIBLE, reset.getVisibility());
    }

    @Test
    public void theStopsHintIsShownFiveTimesOnly() {
        openE31();
        int hints = 0;
        // Seven rounds of showing and hiding the stops; the hint appears in only five of them.
        for (int i = 0; i < 7; i++) {
            app.tap("Mostra fermate e orari");
            Phone.later(app, 2);
            if (app.shows("Tocca una fermata")) {
                hints++;
                app.tap("OK");
            }
            app.tap("Nascondi fermate");
        }
        assertEquals(5, hints);
    }

    @Test
    public void withoutAReplyTheLineMapDrawsTheShapeReceivedBefore() {
        openE31();
        Phone.back(app);
        // E31's shape was stored on the first visit, and the backend is stopped before the line is
        // opened again.
        app.backend.stop();
        app.tap("E31");
        Phone.later(app, 2);
        app.until(() -> app.shows("Errore nella lettura dei dati"));
        MapService map = MapService.last();
        // The error is shown, yet the stored shape is drawn in full: one polyline of four points
        // and four markers.
        assertEquals(1, map.polylines.size());
        assertEquals(4, map.polylines.get(0).points.size());
        assertEquals(4, map.markers.size());
    }

    @Test
    public void withoutAReplyTheLineMapSaysSoAndDrawsNothing() {
        app = App.backend();
        app.launch();
        app.tap("Linee");
        app.backend.stop();
        app.tap("2");
        Phone.later(app, 2);
        app.until(() -> app.shows("Errore nella lettura dei dati"));
        MapService map = MapService.last();
        // Nothing is drawn, and the stops button is not offered.
        assertTrue(map.polylines.isEmpty());
        assertTrue(map.markers.isEmpty());
        assertFalse(app.shows("Mostra fermate e orari"));
    }
}
