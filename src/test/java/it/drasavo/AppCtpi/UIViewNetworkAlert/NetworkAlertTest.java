/*
 * Tests the network banner on the main screen. The banner is hidden while online, red with two
 * messages when offline, orange after a timed-out reply, and inert once its screen is destroyed.
 * Tests reach it through app.main and drive the connection with Phone helpers or a hand-made
 * NetworkResult.
 */
package it.drasavo.AppCtpi.UIViewNetworkAlert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import network.NetworkResult;
import support.App;
import support.Phone;

/** The banner above every screen: no connection, a slow connection, or nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class NetworkAlertTest {
    private App app;

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Reads the banner colour; the background must be a ColorDrawable or the cast fails.
     */
    private int colour() {
        return ((ColorDrawable) app.main.networkAlert.getBackground()).getColor();
    }

    @Test
    public void theBannerFollowsTheConnection() {
        app = App.start();
        assertEquals(View.GONE, app.main.networkAlert.getVisibility());
        Phone.offline(app);
        assertTrue(app.shows("connessione internet assente"));
        assertTrue(app.shows("alcune informazioni potrebbero non essere aggiornate"));
        assertEquals(Color.RED, colour());
        Phone.online(app);
        assertFalse(app.shows("connessione internet assente"));
        assertEquals(View.GONE, app.main.networkAlert.getVisibility());
    }

    @Test
    public void aTimedOutReplyTurnsItIntoTheSlowWarningUntilAReplyComesInTime() {
        app = App.start();
        // what the sender hands the home's alerts provider when the server does not answer in time
        NetworkResult timedOut = new NetworkResult();
        timedOut.error = true;
        timedOut.exception = new SocketTimeoutException();
        // An error result holding a SocketTimeoutException marks a timed-out reply; it is handed
        // to the presenter as the getAvvisiAsync reply.
        app.main.mainFragment.servicePresenter.onResponse(timedOut, "", "getAvvisiAsync", new HashMap<>());
        // the banner looks again every two seconds
        app.until(() -> app.shows("connessione internet troppo lenta"));
        assertEquals(Color.parseColor("#ffa500"), colour());

        // Opening the alerts screen makes a request whose reply comes in time, which must clear
        // the warning and hide the banner.
        app.nav(App.ALERTS);
        app.until(() -> app.main.networkAlert.getVisibility() == View.GONE);
        assertFalse(app.shows("connessione internet troppo lenta"));
    }

    @Test
    public void aClosedScreensBannerStopsFollowingTheConnection() throws Exception {
        app = App.start();
        UIViewNetworkAlert banner = app.main.networkAlert;
        // The banner reference is kept because its screen is destroyed; afterwards only its own
        // visibility is checked.
        app.controller.pause().stop().destroy();
        // the line turns slow: a poll still running (every 2 s) would show the slow warning
        new NetworkResult().setTimedOut(true);
        // Sleeping 2.5 s, longer than one 2 s period, means a surviving poll would have run at
        // least once before the check.
        Thread.sleep(2500);
        app.settle();
        assertEquals(View.GONE, banner.getVisibility());
        Phone.offline(app);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
