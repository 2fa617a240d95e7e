/*
 * Tests the QR ticket detail screen. Each test launches the app against the backend as a signed-in
 * user, opens one ticket from the list, and checks what the detail shows, how it refreshes and
 * what it starts. Backend tickets are JSON objects changed in place, before launch or while a
 * screen is open, and the screens must pick the change up on their own.
 */
package it.drasavo.AppCtpi.UITicketOffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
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
import model.Pass;
import support.App;
import support.Phone;
import support.Started;

/** The detail of a QR ticket: its data and code, its status, the way to send it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class QrDetailTest {
    private App app;

    @After
    public void tearDown() {
        app.stop();
    }

    /** My QR list, tap on a ticket: its detail. */
    static Started<ActivityQrDetail> detail(App app, String ticket) {
        // Navigates to the ticket and captures the activity the tap started from the main
        // controller, then settles so its views are filled before the caller reads them.
        // QrSenderTest reuses this helper.
        app.nav(App.RESERVED);
        app.tap("I tuoi biglietti");
        app.tap(ticket);
        Started<ActivityQrDetail> detail = Started.by(app.controller, ActivityQrDetail.class);
        app.settle();
        return detail;
    }

    @Test
    public void detailShowsTheTicketAndAsksBeforeSendingIt() {
        app = App.backend().signedIn().launch();
        Started<ActivityQrDetail> detail = detail(app, "Carnet 10 corse urbane");
        assertTrue(detail.texts().containsAll(List.of("Carnet 10 corse urbane", "Corse disponibili: 8 di 10", "Seriale: VB10001")));
        assertTrue(((BitmapDrawable) detail.activity.qrImage.getDrawable()).getBitmap().getWidth() > 0);

        detail.tap("Invia a un altro utente", app);
        detail.tap("No, ho cambiato idea", app);
        // Refusing must start nothing: the check passes when no activity was started, or only an
        // intent with no explicit component.
        Intent started = shadowOf(detail.activity).getNextStartedActivity();
        assertTrue(started == null || started.getComponent() == null);
        detail.tap("Invia a un altro utente", app);
        detail.tap("Si, Voglio inviarlo", app);
        // Accepting starts the next screen with the ticket as a Pass extra under the key
        // QrTicketEntity; the matching serial shows it is the tapped ticket.
        Pass sent = (Pass) shadowOf(detail.activity).getNextStartedActivity().getSerializableExtra("QrTicketEntity");
        assertEquals("VB10001", sent.serialNumber);
    }

    @Test
    public void detailFollowsTheStatusAndHandsTheTicketBackToTheList() throws Exception {
        app = App.backend().signedIn().launch();
        Started<ActivityQrDetail> detail = detail(app, "Carnet 10 corse urbane");
        // Validates the open ticket now with 3 rides used, so the expected count drops from 8 of
        // 10 to 10 - 3 = 7. Idling 300 seconds gives the screen's own timers time to fetch the
        // change.
        app.backend.tickets.get(0).put("validated", app.backend.clock.millis()).put("used", 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        app.settle();
        assertTrue(detail.texts().toString(), detail.texts().containsAll(List.of("minuti rimanenti", "Corse disponibili: 7 di 10")));
        // While the ticket is in use, its action button is hidden but keeps its place (INVISIBLE,
        // not GONE).
        assertEquals(View.INVISIBLE, detail.activity.findViewById(R.id.btnAzioneTicketAttivo).getVisibility());

        ViewGroup toolbar = detail.activity.findViewById(R.id.toolbarQrDetail);
        // Clicks every ImageButton among the toolbar's children, whatever its index; the list must
        // then receive the detail's result and show the new status.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        detail.returnResult();
        app.settle();
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("IN USO", "Corse disponibili: 7 di 10")));
    }

    @Test
    public void aTicketInUseCountsDownItsMinutesInTheListAndTheDetail() throws Exception {
        app = App.backend().signedIn();
        // Validated 600000 ms (10 minutes) before launch, so the list loads the ticket already in
        // use and must count down from its first load.
        app.backend.tickets.get(0).put("validated", app.backend.clock.millis() - 600000).put("used", 3);
        app.launch();
        app.nav(App.RESERVED);
        app.tap("I tuoi biglietti");
        Phone.later(app, 2);
        // minutes and seconds left, counting down (the dates are read in the phone's time zone)
        assertTrue(app.texts().toString(), app.texts().stream().anyMatch(t -> t.matches("\\d+:\\d\\d")));
        app.tap("Carnet 10 corse urbane");
        Started<ActivityQrDetail> detail = Started.by(app.controller, ActivityQrDetail.class);
        Phone.later(app, 2);
        assertTrue(detail.texts().toString(), detail.texts().stream().anyMatch(t -> t.matches("\\d+:\\d\\d")));
    }

    @Test
    @Config(qualifiers = "w411dp-h1600dp-xhdpi")
    public void theNetworkAlertSitsRightAboveTheTicket() {
        app = App.backend().signedIn().launch();
        Started<ActivityQrDetail> detail = detail(app, "Carnet 10 corse urbane");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View alert = detail.activity.alertBox;
        assertTrue(alert.getHeight() > 0);
        // The banner's bottom must meet the ticket's top. With the ticket translated to 300 px and
        // a 48 px banner, the banner must sit at 252, within half a pixel.
        assertEquals(detail.activity.ticketBackground.getTranslationY() - alert.getHeight(), alert.getTranslationY(), 0.5f);
    }

    @Test
    public void aTicketInUseOnARouteFollowsThePositionOnlyWhileItsDetailIsOpen() throws Exception {
        Phone.locationAllowed();
        app = App.backend().signedIn();
        // Ticket index 1 is the route ticket; validating it now with one ride used puts it in use
        // when the list loads.
        app.backend.tickets.get(1).put("validated", app.backend.clock.millis()).put("used", 1);
        app.launch();
        Started<ActivityQrDetail> detail = detail(app, "Corsa semplice extraurbana");
        assertTrue(detail.texts().toString(), detail.shows("la tua posizione"));
        LocationManager manager = (LocationManager) detail.activity.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(manager).getLocationUpdateListeners().contains(detail.activity));
        detail.activity.finish();
        // Finishing and closing the screen must unregister the activity as a location listener, so
        // position updates stop once the detail is gone.
        detail.close();
        assertFalse(shadowOf(manager).getLocationUpdateListeners().contains(detail.activity));
    }
}
