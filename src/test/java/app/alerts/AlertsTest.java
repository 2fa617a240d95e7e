/*
 * UI tests of the alerts screen, run under Robolectric on a fixed 411 by 891 dp screen through the
 * support App and Phone helpers. Each test builds an App, usually the signed-in morning one,
 * launches it and drives it through taps, visible text and simulated time, location and
 * connectivity; tearDown stops it. One test reaches into AlertsFragment and calls its provider's
 * onResponse with made-up results, to check which failures reuse the last stored reply.
 */
package app.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.animation.Animation;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import it.drasavo.AppCtpi.R;
import network.NetworkResult;
import support.App;
import support.Phone;

/** The alerts screen: its tabs, hashtag filter, notice detail, line alerts and offline copy. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AlertsTest {
    private App app;

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * The permission is granted before the App is created, so it is already in place at launch.
     */
    private void open(boolean locationAllowed) {
        if (locationAllowed) {
            Phone.locationAllowed();
        }
        app = App.morning();
        app.signedIn().launch();
    }



    private AlertsFragment alerts() {
        // Looks the screen up by the tag it is added under; the fragment manager gives null when
        // nothing with that tag is added.
        return (AlertsFragment) app.main.getSupportFragmentManager().findFragmentByTag("frAlerts");
    }

    private void hashtagMenu() {
        // the filter button of the toolbar
        ((androidx.appcompat.widget.Toolbar) app.main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menuHashtag, 0);
        // Lets the UI changes from the menu action finish before the caller checks the screen.
        app.settle();
    }

    @Test
    public void theTabsListUrbanAndExtraUrbanAlertsWhichOpenTheirDetail() {
        open(false);
        app.nav(App.ALERTS);
        app.sees("Lavori in Via dei Tigli");
        app.sees("Sciopero del trasporto locale");
        // The urban tab comes first: the extra-urban notice is absent until its tab is chosen.
        assertFalse(app.shows("Nuovi orari della linea E32"));

        app.tap("Extraurbani");
        app.sees("Nuovi orari della linea E32");
        // The strike notice appears in both tabs, while the roadworks notice is urban only.
        app.sees("Sciopero del trasporto locale");
        assertFalse(app.shows("Lavori in Via dei Tigli"));
        // the alert of last summer's feast is over
        assertFalse(app.shows("Festa del lago"));

        app.tap("Nuovi orari della linea E32");
        app.sees("Orari invernali");
        app.tap("Leggi tutto");
        // The link starts an activity for the notice's web page; only the end of its address is
        // checked.
        assertTrue(Phone.started().getDataString().endsWith("/nuovi-orari-della-linea-e32.html"));

        Phone.back(app);
        app.sees("Nuovi orari della linea E32");
    }

    @Test
    public void theHashtagFilterKeepsTheAlertsOfOneLine() {
        open(false);
        app.nav(App.ALERTS);
        hashtagMenu();
        app.sees("#1");
        app.sees("#E32");
        app.tap("#E32");
        // Advances simulated time by one second so the filtered list can be drawn.
        Phone.later(app, 1);
        app.sees("#E32");
        app.sees("Nuovi orari della linea E32");
        // Filtered to E32, only its notice stays and the tabs are hidden.
        assertFalse(app.shows("Sciopero del trasporto locale"));
        assertFalse(app.shows("Extraurbani"));

        // a line without alerts
        hashtagMenu();
        // The call just above leaves the E32 filter, as the menu does while a filter is on; this
        // second call opens the hashtag list again.
        hashtagMenu();
        app.tap("#2");
        Phone.later(app, 1);
        app.sees("Nessun avviso");
        assertFalse(app.shows("Nuovi orari della linea E32"));

        // the menu leaves the filter
        hashtagMenu();
        app.sees("Extraurbani");
        app.sees("Sciopero del trasporto locale");
        assertFalse(app.shows("Nessun avviso"));
    }

    @Test
    public void theStopOfALineWithAlertsOpensThem() {
        open(true);
        // A fix at these coordinates places Piazza Grande among the nearest stops.
        Phone.fix(app, 45.8168, 8.8322);
        app.waitFor("Fermata Piazza Grande");
        app.tap("Fermata Piazza Grande");
        app.tap("Orari");
        app.waitFor("Avvisi per questa linea");
        // the indicator next to it blinks: icon and word fade in and out together, endlessly
        View icon = app.main.findViewById(R.id.uiviealertindicator_alertIcon);
        Animation blink = icon.getAnimation();
        assertTrue(icon.isShown());
        assertEquals(Animation.INFINITE, blink.getRepeatCount());
        assertEquals(Animation.REVERSE, blink.getRepeatMode());
        // Icon and text share one Animation object, so they always fade in step.
        assertSame(blink, app.main.findViewById(R.id.uiviealertindicator_alertText).getAnimation());
        app.tap("Avvisi per questa linea");
        app.waitFor("Lavori in Via dei Tigli");
        // The line's alerts list only the roadworks notice, not the general strike.
        assertFalse(app.shows("Sciopero del trasporto locale"));
        app.tap("Lavori in Via dei Tigli");
        app.sees("Fermata spostata di 50 metri");
    }

    @Test
    public void offlineTheAlertsComeFromTheLastReply() {
        open(false);
        app.nav(App.ALERTS);
        app.sees("Lavori in Via dei Tigli");
        app.nav(App.HOME);
        // Goes offline while away from the alerts tab; the banner confirms that the app noticed.
        Phone.offline(app);
        app.sees("connessione internet assente");
        // Both tabs are rebuilt from the copy of the last reply, without a request.
        app.nav(App.ALERTS);
        app.sees("Lavori in Via dei Tigli");
        app.tap("Extraurbani");
        app.sees("Nuovi orari della linea E32");
    }

    @Test
    public void offlineWithNothingStoredTheUserIsTold() {
        app = App.backend();
        // Offline before the first launch, so no reply was ever stored.
        Phone.offline(app);
        app.launch();
        app.nav(App.ALERTS);
        app.sees("Nessun avviso disponibile.");
        assertFalse(app.shows("Lavori in Via dei Tigli"));
    }

    @Test
    public void onlyATimeoutFallsBackToTheLastReply() {
        open(false);
        app.nav(App.ALERTS);
        AlertsFragment screen = alerts();
        // the lists as they are before any reply
        screen.alertProvider.extraUrbanItems.clear();
        screen.alertProvider.urbanItems.clear();

        NetworkResult refused = new NetworkResult();
        refused.error = true;
        refused.errorMessage = "Connessione rifiutata";
        refused.exception = new ConnectException();
        // Called directly on the test thread; settle then lets the screen redraw.
        screen.alertProvider.onResponse(refused, "", "getAvvisiAsync", new HashMap<>());
        app.settle();
        app.sees("Connessione rifiutata");
        // A refused connection shows its own message and loads nothing from storage.
        assertEquals(0, screen.alertsAdapter.getItemCount());

        NetworkResult timedOut = new NetworkResult();
        timedOut.error = true;
        timedOut.exception = new SocketTimeoutException();
        screen.alertProvider.onResponse(timedOut, "", "getAvvisiAsync", new HashMap<>());
        app.settle();
        app.sees("Lavori in Via dei Tigli");
        // A timeout instead loads the stored reply: the two urban notices, roadworks and strike.
        assertEquals(2, screen.alertsAdapter.getItemCount());
    }
}
