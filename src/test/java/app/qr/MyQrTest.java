package app.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import it.drasavo.AppCtpi.R;
import it.drasavo.AppCtpi.UITicketOffice.ActivityQrDetail;
import support.App;
import support.Started;

/** The user's QR tickets and the polling of their status. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class MyQrTest {
    private App app;

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void myQrListsTheTicketsReadyOnesFirst() throws Exception {
        app = App.backend().signedIn();
        // With used set to 1 before launch, the single ride shows as USATO and must be listed
        // after the carnet, which still has rides left.
        app.backend.tickets.get(1).put("used", 1);
        app.launch();
        app.nav(App.RESERVED);
        app.tap("I tuoi biglietti");
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Carnet 10 corse urbane", "Corse disponibili: 8 di 10", "Numero di serie: VB10001",
                "Corsa semplice extraurbana", "USATO", "Numero di serie: VB10002")));
        assertTrue(texts.indexOf("Carnet 10 corse urbane") < texts.indexOf("Corsa semplice extraurbana"));
    }

    @Test
    public void pollingShowsATicketJustValidated() throws Exception {
        app = App.backend().signedIn().launch();
        app.nav(App.RESERVED);
        app.tap("I tuoi biglietti");
        assertTrue(!app.shows("IN USO"));
        // Validating ticket 0 now with used at 3 should turn it to IN USO and show 10 - 3 = 7
        // rides left.
        app.backend.tickets.get(0).put("validated", app.backend.clock.millis()).put("used", 3);
        // Advancing the looper fires the delayed poll; settle then processes its reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        app.settle();
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("IN USO", "minuti rimanenti", "Corse disponibili: 7 di 10")));
    }

    @Test
    public void aTicketInUseWithoutSerialNumberIsListed() throws Exception {
        app = App.backend().signedIn();
        // The carnet is put in use and flagged unnumbered before launch, so the list must handle
        // an in-use ticket without a serial number.
        app.backend.tickets.get(0).put("validated", app.backend.clock.millis()).put("used", 3).put("unnumbered", true);
        app.launch();
        app.nav(App.RESERVED);
        app.tap("I tuoi biglietti");
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Carnet 10 corse urbane", "IN USO", "Corsa semplice extraurbana")));
        app.tap("Corsa semplice extraurbana");
        // Captures the detail activity that the tap started, so the test can drive it and later
        // return its result.
        Started<ActivityQrDetail> detail = Started.by(app.controller, ActivityQrDetail.class);
        app.settle();
        // The other ticket changes while the detail is open, so the next poll runs with the detail
        // in front.
        app.backend.tickets.get(1).put("validated", app.backend.clock.millis()).put("used", 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        app.settle();
        ViewGroup toolbar = detail.activity.findViewById(R.id.toolbarQrDetail);
        // Clicks every ImageButton in the detail's toolbar rather than looking one up by id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        detail.returnResult();
        app.settle();
        // After returning from the detail, the list must still show both tickets and the in-use
        // state.
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Carnet 10 corse urbane", "IN USO", "Corsa semplice extraurbana")));
    }

    @Test
    public void aTicketNoLongerInUseShowsItsDateAgainAfterARefresh() throws Exception {
        app = App.backend().signedIn();
        app.backend.tickets.get(0).put("validated", app.backend.clock.millis()).put("used", 3);
        app.launch();
        app.nav(App.RESERVED);
        app.tap("I tuoi biglietti");
        // Only one ticket shows its "Entro il" date at first, because the in-use carnet shows its
        // state instead.
        assertEquals(1, app.texts().stream().filter(t -> t.startsWith("Entro il")).count());
        // Resetting validated to 0 takes the carnet out of use; the refresh menu action then
        // reloads the list without waiting for a poll.
        app.backend.tickets.get(0).put("validated", 0L);
        ((androidx.appcompat.widget.Toolbar) app.main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.ac_refresh, 0);
        app.until(() -> app.shows("Corse disponibili") && !app.shows("IN USO"));
        // After the refresh, both tickets show their "Entro il" date again.
        assertEquals(app.texts().toString(), 2, app.texts().stream().filter(t -> t.startsWith("Entro il")).count());
    }
}
