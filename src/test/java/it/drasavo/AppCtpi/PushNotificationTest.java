/*
 * Mimics a push notification being opened by starting the push library's opened activity with the
 * extras it reads. The custom JSON's "i" names the message that the backend then marks as read. An
 * "a" object carrying myShopAlertId also brings up the matching alert; without it the app stays on
 * home and only the read mark is sent.
 */
package it.drasavo.AppCtpi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.onesignal.notifications.activities.NotificationOpenedActivityHMS;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.App;

/** A push notification the user opens, as the push service hands it to the app. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private App app;

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Starts the library's activity with the payload extras, then settles so that the library can
     * forward the tap to the app.
     */
    private void open(String custom) {
        Intent tap = new Intent(app.main, NotificationOpenedActivityHMS.class);
        tap.putExtra("custom", custom);
        tap.putExtra("title", "Linea 1");
        tap.putExtra("alert", "Lavori in Via dei Tigli: fermata spostata");
        Robolectric.buildActivity(NotificationOpenedActivityHMS.class, tap).setup();
        app.settle();
    }

    private JSONObject annasNotification() {
        // The signed-in user's first stored notification; it gains "read" once the app reports
        // that it was opened.
        return app.backend.users.get("anna@valbrina.example").optJSONArray("notifications").optJSONObject(0);
    }

    @Test
    public void openedPushShowsItsAlertAndMarksItRead() {
        app = App.backend().signedIn().launch();
        open("{\"i\":\"msg-0001\",\"a\":{\"myShopAlertId\":\"1\"}}");
        app.until(() -> app.shows("Fermata spostata di 50 metri"));
        app.until(() -> annasNotification().has("read"));
    }

    @Test
    public void pushWithoutAlertOnlyMarksItRead() {
        app = App.backend().signedIn().launch();
        open("{\"i\":\"msg-0001\"}");
        app.until(() -> annasNotification().has("read"));
        assertTrue(app.shows("Calcola percorso"));
        assertFalse(app.shows("Fermata spostata di 50 metri"));
    }
}
