/*
 * Drives the notification history and the line notification preferences through the running app,
 * then checks their effect on the backend's record of the signed-in user as well as on screen.
 * Each test builds its own App, signed in or signed out, and tearDown stops it. Preference changes
 * are checked by polling the user's subscriptions array until it reaches the expected length,
 * because the requests finish asynchronously.
 */
package app.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import it.drasavo.AppCtpi.R;
import it.drasavo.AppCtpi.UILoginAndRegistration.ActivityLogin;
import support.App;
import support.Driver;
import support.Phone;

/** Notification history and the line notification preferences. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class NotificationsTest {
    private App app;

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Looks the user's record up again on every call, so each assertion sees its state after the
     * app's latest requests.
     */
    private JSONObject anna() {
        return app.backend.users.get("anna@valbrina.example");
    }

    /**
     * Opens the history through the main activity's options menu. settle lets the history screen,
     * or the login screen for a signed-out user, start before anything is asserted.
     */
    private void openHistory() {
        shadowOf(app.main).clickMenuItem(R.id.menuNotifications);
        app.settle();
    }

    @Test
    public void historyOpensEachNotificationAndMarksItRead() throws Exception {
        app = App.backend().signedIn();
        // Appends a second notification after the one the backend already holds, so the history
        // must list two entries. It is added before launch so that the app's first fetch includes
        // it.
        anna().getJSONArray("notifications").put(new JSONObject().put("id", 2).put("title", "Linea E31")
                .put("message", "Corse ridotte domenica").put("sent", "2026-12-10 09:00:00").put("sender", "msg-0002"));
        app.launch();
        openHistory();
        assertTrue(app.texts().toString(), app.shows("Lavori in Via dei Tigli: fermata spostata") && app.shows("Corse ridotte domenica"));
        app.tap("Corse ridotte domenica");
        assertTrue(app.shows("Linea E31"));
        app.tap("OK");
        app.tap("Lavori in Via dei Tigli: fermata spostata");
        app.until(() -> app.shows("Fermata spostata di 50 metri"));
        // Index 0 is the notification that was already there and index 1 is the one appended
        // above. Opening each entry must have flagged both records as read on the backend.
        for (int i = 0; i < 2; i++) {
            assertTrue(anna().getJSONArray("notifications").getJSONObject(i).has("read"));
        }
    }

    @Test
    public void historyAsksASignedOutUserToLogIn() {
        // No sign-in here, so opening the history must start the login activity instead of listing
        // anything.
        app = App.start();
        openHistory();
        assertNotNull(Driver.started(app.main, ActivityLogin.class));
    }

    @Test
    public void homeShortcutOpensTheLinePreferences() {
        app = App.backend().signedIn().launch();
        app.tap("Notifiche linee");
        Phone.later(app, 1);
        app.sees("Scuole Medie");
    }

    @Test
    public void backFromAReservedAreaScreenDoesNotReopenTheLinePreferences() {
        app = App.backend().signedIn().launch();
        app.tap("Notifiche linee");
        Phone.later(app, 1);
        app.sees("Scuole Medie");
        // Cancels the preferences dialog. The back press that follows can then show whether
        // returning to the reserved area opens it again.
        ShadowDialog.getLatestDialog().cancel();
        app.settle();
        app.tap("Acquista biglietti");
        app.waitFor("Biglietti urbani");
        Phone.back(app);
        Phone.later(app, 2);
        app.sees("Notifiche delle linee");
        // After back, the reserved area list is shown, but the preference list, recognisable by
        // the "Scuole Medie" line, must not reappear.
        assertFalse(app.shows("Scuole Medie"));
    }

    @Test
    public void linePreferencesSubscribeAndUnsubscribe() throws Exception {
        app = App.backend().signedIn().launch();
        app.nav(App.RESERVED);
        app.tap("Notifiche delle linee");
        app.tap("Scuole Medie");
        // Each tap toggles one line, and the counts trace it: adding "Scuole Medie" brings the
        // list to 2, removing "Stazione - Ospedale Civico" brings it to 1, and adding E31 under
        // Extraurbane brings it back to 2.
        app.until(() -> anna().optJSONArray("subscriptions").length() == 2);
        app.tap("Stazione - Ospedale Civico");
        app.until(() -> anna().optJSONArray("subscriptions").length() == 1);
        app.tap("Extraurbane");
        app.tap("E31");
        app.until(() -> anna().optJSONArray("subscriptions").length() == 2);
        // Subscriptions are stored as line-id strings, in the order they were added.
        assertEquals("[\"2\",\"31\"]", anna().getJSONArray("subscriptions").toString());
    }

    @Test
    public void offlinePreferenceChangeIsRefused() throws Exception {
        app = App.backend().signedIn().launch();
        app.nav(App.RESERVED);
        app.tap("Notifiche delle linee");
        app.main.networkProvider.connected = false;
        app.tap("Scuole Medie");
        assertTrue(app.shows("Errore"));
        assertFalse(anna().getJSONArray("subscriptions").toString().contains("2"));
    }
}
