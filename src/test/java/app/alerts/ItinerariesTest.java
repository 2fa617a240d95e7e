package app.alerts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import it.drasavo.AppCtpi.R;
import support.App;
import support.Phone;

/** The itineraries list and an itinerary's page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ItinerariesTest {
    private App app;

    @After
    public void tearDown() {
        app.stop();
    }


    @Test
    public void theItinerariesOpenTheirPage() {
        app = App.start();
        app.tap("Itinerari");
        app.sees("Il lago in autobus");
        app.sees("Borghi di collina");
        app.tap("Borghi di collina");
        app.sees("La linea E31 sale da Piazza Grande a Roccabrume Municipio");
        assertFalse(app.shows("Il lago in autobus"));
        Phone.back(app);
        app.sees("Il lago in autobus");
    }

    @Test
    public void theItinerariesShowTheirPictures() {
        app = App.start();
        app.tap("Itinerari");
        app.until(() -> picture(R.id.imageView));
        app.tap("Il lago in autobus");
        assertTrue(picture(R.id.imageViewItinerary));
    }

    /** Whether the image view with this id shows a picture. */
    private boolean picture(int id) {
        ImageView view = app.main.findViewById(id);
        return view != null && view.isShown() && view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    @Test
    public void offlineTheListComesFromTheLastReply() {
        app = App.start();
        app.tap("Itinerari");
        app.sees("Il lago in autobus");
        Phone.back(app);
        Phone.offline(app);
        app.tap("Itinerari");
        app.sees("Il lago in autobus");
        app.sees("Borghi di collina");
        assertFalse(app.shows("Errore"));
    }

    @Test
    public void offlineWithNothingStoredTheUserIsTold() {
        app = App.backend();
        Phone.offline(app);
        app.launch();
        // the home's notices are missing too
        app.tap("OK");
        assertFalse(app.shows("Errore"));
        app.tap("Itinerari");
        app.sees("Errore nella lettura dei dati. Alcune informazioni potrebbero non essere aggiornate.");
        assertFalse(app.shows("Il lago in autobus"));
    }
}
