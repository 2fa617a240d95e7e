/*
 * Covers app startup against a local backend: the home notices, bottom navigation, redirection to
 * the download or update screen based on the backend's company data, the maintenance sheet, the
 * notification permission explanation, push registration of the stored user, and the toolbar.
 * App.start gives an app that is ready to use. Tests that need different backend data build
 * App.backend(), change its data and then launch. A test that runs a second setup stops the first
 * app before building the next one.
 */
package it.drasavo.AppCtpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.onesignal.OneSignal;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import support.App;
import support.Phone;
import support.Started;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private App app;

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void homeShowsTheNoticesOfTheStandIn() {
        app = App.start();
        assertTrue(app.texts().toString(), app.shows("Sciopero del trasporto locale"));
    }

    @Test
    public void bottomNavigationOpensEachScreen() {
        app = App.start();
        app.nav(App.ALERTS);
        assertTrue(app.shows("Extraurbani"));
        app.nav(App.RESERVED);
        assertTrue(app.shows("I tuoi biglietti"));
        app.nav(App.PLANNER);
        assertTrue(app.shows("Cerca"));
        app.nav(App.BUY);
        assertTrue(app.shows("Biglietti extraurbani"));
        app.nav(App.HOME);
        assertTrue(app.shows("Calcola percorso"));
    }

    @Test
    public void startupOpensTheDataDownloadThenTheUpdateScreenWhenTheAppIsTooOld() throws JSONException {
        app = App.start();
        // nextStarted drains the started intents and returns the first ActivityInitial one,
        // skipping any others.
        assertEquals(ActivityInitialDownload.class.getName(), nextStarted());

        app.stop();
        app = App.backend();
        // With minVersion raised to 2.0, startup opens the update screen instead of the download.
        app.backend.data.getJSONObject("company").put("minVersion", "2.0");
        app.launch();
        assertEquals(ActivityInitialAppUpdate.class.getName(), nextStarted());
    }

    @Test
    public void maintenanceNoticeOpensTheWelcomeSheetOnlyWhenItHasAText() throws JSONException {
        app = App.start();
        // With no current maintenance window, the welcome sheet does not open.
        assertFalse(app.shows("Manutenzione"));

        app.stop();
        app = App.backend();
        maintenanceNow();
        app.launch();
        assertTrue(app.texts().toString(), app.shows("Manutenzione programmata della biglietteria"));
    }

    /** The stand-in's maintenance notice is on from an hour ago to an hour from now. */
    private void maintenanceNow() throws JSONException {
        // Builds the window from the backend clock, so at 10:00 it runs from 09:00:00 to 11:00:00
        // in the pattern the data uses.
        ZonedDateTime now = ZonedDateTime.now(app.backend.clock);
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        app.backend.data.getJSONObject("maintenance").put("from", format.format(now.minusHours(1))).put("to", format.format(now.plusHours(1)));
    }

    @Test
    public void theNoticeLinkOpensInTheBrowser() throws JSONException {
        app = App.backend();
        maintenanceNow();
        app.launch();
        TextView notice = ShadowDialog.getLatestDialog().findViewById(R.id.textNotice);
        // what a tap on the address does
        notice.getUrls()[0].onClick(notice);
        // Phone.started hands back started intents one at a time; the loop skips them until the
        // browser's ACTION_VIEW intent arrives.
        Intent browser = Phone.started();
        while (!Intent.ACTION_VIEW.equals(browser.getAction())) {
            browser = Phone.started();
        }
        assertEquals("https://www.valbrina.example/manutenzione", browser.getDataString());
    }

    @Test
    public void notificationPermissionIsExplainedOnce() {
        app = App.backend();
        ShadowBuild.setModel("sdk_gphone64");
        app.launch();
        assertTrue(app.shows("potremmo mandarti delle notifiche"));
        app.tap("OK");

        // Destroys the first activity and clears the recorded dialogs, so that only the second
        // launch's dialogs are seen; the answered explanation is remembered across launches.
        app.controller.pause().stop().destroy();
        ShadowDialog.reset();
        app.launch();
        assertFalse(app.shows("potremmo mandarti delle notifiche"));
    }

    @Test
    public void storedUserIsRegisteredForPushNotifications() {
        app = App.backend().signedIn().launch();
        // The stored user's guid becomes the push service's external id.
        assertEquals("3f6c1d2e-0000-4000-8000-000000000101", OneSignal.getUser().getExternalId());
    }

    @Test
    public void toolbarBackGoesBackToThePreviousScreen() {
        app = App.start();
        app.nav(App.BUY);
        assertTrue(app.shows("Biglietti urbani"));
        Toolbar toolbar = app.main.findViewById(R.id.toolbar);
        View up = null;
        // The up button is the ImageButton child of the toolbar; if there are several, the last
        // one is kept.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                up = toolbar.getChildAt(i);
            }
        }
        app.tap(up);
        assertFalse(app.shows("Biglietti urbani"));
        assertTrue(app.shows("Calcola percorso"));
    }

    @Test
    public void theTabsShowTheActionBarWithTheirTitlesAndMenus() {
        app = App.backend().signedIn().launch();
        // The action bar is hidden on home, and the tabs show it with their own titles and menus.
        assertFalse(app.main.getSupportActionBar().isShowing());
        app.nav(App.ALERTS);
        app.tap(toolbarItem(R.id.menuHashtag));
        // Filtering alerts by the #E32 hashtag shows that line's notice and hides the strike
        // notice.
        app.tap("#E32");
        Phone.later(app, 1);
        app.sees("Nuovi orari della linea E32");
        assertFalse(app.shows("Sciopero del trasporto locale"));
        app.nav(App.BUY);
        app.sees("Acquisto titoli di viaggio");
        app.nav(App.HOME);
        app.tap(toolbarItem(R.id.menuNotifications));
        app.sees("Lavori in Via dei Tigli: fermata spostata");
    }

    /** The toolbar's button for a menu item, which the user can only tap while it shows. */
    private View toolbarItem(int id) {
        View item = app.main.findViewById(id);
        assertTrue(item != null && item.isShown());
        return item;
    }

    @Test
    public void theDataDownloadScreenClosesWhenDoneAndTellsAFailure() throws JSONException {
        app = App.start();
        // Captures the download activity started by the main controller and waits until it
        // finishes on its own.
        Started<ActivityInitialDownload> download = Started.by(app.controller, ActivityInitialDownload.class);
        app.until(download.activity::isFinishing);
        download.close();
        app.sees("Calcola percorso");

        // newer data on the server, which stops answering once the app has started
        app.stop();
        app = App.backend();
        // A data update date far in the future makes the server's data newer, so a download
        // starts; the backend is then stopped, the download fails, and the screen stays open with
        // the failure message.
        app.backend.data.getJSONObject("company").put("dataUpdate", "2099-01-01 05:00:00");
        app.launch();
        app.backend.stop();
        Started<ActivityInitialDownload> failed = Started.by(app.controller, ActivityInitialDownload.class);
        app.until(() -> failed.shows("Scaricamento dei dati non riuscito"));
        assertFalse(failed.activity.isFinishing());
    }

    private String nextStarted() {
        Intent intent;
        // Returns null once no started intent is left without an ActivityInitial one being found.
        while ((intent = shadowOf(app.main).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().contains("ActivityInitial")) {
                return intent.getComponent().getClassName();
            }
        }
        return null;
    }
}
