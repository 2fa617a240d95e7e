package app.qr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import support.App;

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
        app.backend.tickets.get(0).put("validated", app.backend.clock.millis()).put("used", 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        app.settle();
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("IN USO", "minuti rimanenti", "Corse disponibili: 7 di 10")));
    }
}
