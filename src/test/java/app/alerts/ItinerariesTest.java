/*
 * UI tests of the itineraries list and page under Robolectric, covering the text, the pictures,
 * recycled rows and the offline copy. Tests either start the app straight away, or first append
 * itineraries to the backend data with moreItineraries and then launch. Picture checks look at an
 * ImageView's drawable. scrollToEnd moves through the list in small steps so rows are recycled,
 * and pictures collects the image views of the rows still attached, matched by title.
 */
package app.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ui.ItineraryImageViewHolder;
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
        // The page replaces the list, and going back shows the list again.
        assertFalse(app.shows("Il lago in autobus"));
        Phone.back(app);
        app.sees("Il lago in autobus");
    }

    @Test
    public void theItinerariesShowTheirPictures() {
        app = App.start();
        app.tap("Itinerari");
        // Waits until at least the first row's picture has loaded.
        app.until(() -> picture(R.id.imageView));
        app.tap("Il lago in autobus");
        assertTrue(picture(R.id.imageViewItinerary));
    }

    /** Whether the image view with this id shows a picture. */
    private boolean picture(int id) {
        ImageView view = app.main.findViewById(id);
        // True only for a visible view holding a bitmap drawable with a bitmap; an empty view or
        // another drawable type counts as no picture.
        return view != null && view.isShown() && view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    /** Itineraries "Gita 3", "Gita 4", ... after the town's two, with these pictures (null: none). */
    private void moreItineraries(String... pictures) throws Exception {
        JSONArray list = app.backend.data.getJSONArray("itineraries");
        for (int i = 0; i < pictures.length; i++) {
            // Ids and titles start at 3; eight pictures, for example, give Gita 3 to Gita 10.
            JSONObject itinerary = new JSONObject().put("id", 3 + i).put("title", "Gita " + (3 + i)).put("prologue", "").put("text", "");
            // A null entry adds the itinerary without an image key.
            list.put(pictures[i] == null ? itinerary : itinerary.put("image", pictures[i]));
        }
    }

    /** The user scrolls the list to its end, a little at a time, so its rows are reused. */
    private RecyclerView scrollToEnd() {
        RecyclerView list = app.main.findViewById(R.id.recyclerViewItineraries);
        // Stops when the list cannot move down any further; each 200-pixel step is settled so rows
        // leaving the top are recycled for the rows coming in.
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, 200);
            app.settle();
        }
        return list;
    }

    /** The picture of each row on screen whose title is one of these. */
    private List<ImageView> pictures(RecyclerView list, List<String> titles) {
        List<ImageView> out = new java.util.ArrayList<>();
        // Only the children currently attached are looked at, so titles scrolled off screen are
        // not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            ItineraryImageViewHolder row = (ItineraryImageViewHolder) list.getChildViewHolder(list.getChildAt(i));
            if (titles.contains(row.titleText.getText().toString())) {
                out.add(row.imageView);
            }
        }
        return out;
    }

    @Test
    public void anItineraryWithoutAPictureShowsNoneInAReusedRow() throws Exception {
        app = App.backend();
        // Gita 3 to Gita 9 have pictures and Gita 10, the last, has none, so its row is a recycled
        // one that earlier showed a picture.
        moreItineraries("lago.png", "borghi.png", "lago.png", "borghi.png", "lago.png", "borghi.png", "lago.png", null);
        app.launch();
        app.tap("Itinerari");
        app.until(() -> picture(R.id.imageView));
        List<ImageView> none = pictures(scrollToEnd(), List.of("Gita 10"));
        assertEquals(1, none.size());
        // The reused row must drop the earlier picture rather than keep it.
        assertNull(none.get(0).getDrawable());
    }

    @Test
    public void offlineTheReusedRowsShowTheStoredPictures() throws Exception {
        app = App.backend();
        // Gita 3 to Gita 6 use manca.png, while Gita 7 to Gita 10 use lago.png and borghi.png;
        // only those last four rows are checked.
        moreItineraries("manca.png", "manca.png", "manca.png", "manca.png", "lago.png", "borghi.png", "lago.png", "borghi.png");
        app.launch();
        app.tap("Itinerari");
        app.until(() -> picture(R.id.imageView));
        // The first visit is online and the second offline, so the second must rely on what was
        // stored.
        Phone.back(app);
        Phone.offline(app);
        app.tap("Itinerari");
        List<ImageView> stored = pictures(scrollToEnd(), List.of("Gita 7", "Gita 8", "Gita 9", "Gita 10"));
        // At least one of those rows must be on screen at the end of the list.
        assertFalse(stored.isEmpty());
        for (ImageView picture : stored) {
            assertEquals(View.VISIBLE, picture.getVisibility());
            assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        }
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
        // The stored reply is used without showing any error.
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
        // With nothing stored, the list screen shows this read error and no itineraries.
        app.sees("Errore nella lettura dei dati. Alcune informazioni potrebbero non essere aggiornate.");
        assertFalse(app.shows("Il lago in autobus"));
    }
}
