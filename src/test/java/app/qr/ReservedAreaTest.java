/*
 * Tests of the reserved-area menu. Its web entries open the site's pages after a notice, marking
 * the user with Base64 query values; the test also covers the external developer link, cancelling
 * a notice, logout, and the menu loading right after the buy menu. link and browsed read the
 * activity starts queued on the main activity, so each call consumes the starts it passes over.
 */
package app.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.user.UserProvider;
import it.drasavo.AppCtpi.UILoginAndRegistration.ActivityLogin;
import support.App;
import support.Driver;

/** The reserved-area menu: its web links and the logout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class ReservedAreaTest {
    /**
     * Same guid as BuyTicketsTest.ANNA; the u parameter must decode to it.
     */
    private static final String ANNA = "3f6c1d2e-0000-4000-8000-000000000101";
    private App app;

    @After
    public void tearDown() {
        app.stop();
    }

    /** Taps a web-link entry, confirms its notice and returns the page the browser is asked for. */
    private Uri link(String entry) {
        app.tap(entry);
        app.tap("OK");
        return browsed();
    }

    /** The next page the app asked a browser for (other screens skipped), or null. */
    private Uri browsed() {
        // Drains queued starts until one with ACTION_VIEW is found. Starts passed over are
        // dropped, and null comes back once the queue is empty.
        for (Intent next; (next = shadowOf(app.main).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) {
                return next.getData();
            }
        }
        return null;
    }

    private static String decoded(String base64) {
        // Reverses the Base64 encoding of the query values and reads the bytes as UTF-8.
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    @Test
    public void webLinksOpenTheUsersPagesOnTheSite() {
        app = App.backend().signedIn().launch();
        app.nav(App.RESERVED);
        String[][] links = {{"Abbonamenti", "/it/Rinnovi.html"}, {"Tessere", "/it/Carte.html"}, {"Scarica i tuoi dati", "/it/Account.html"}};
        for (String[] entry : links) {
            Uri page = link(entry[0]);
            // The part before '?' must be the site url plus the page path; a link without a query
            // makes substring throw, since indexOf returns -1.
            assertEquals(app.backend.url() + entry[1], page.toString().substring(0, page.toString().indexOf('?')));
            assertEquals("appCtpi", decoded(page.getQueryParameter("f")));
            assertEquals(ANNA, decoded(page.getQueryParameter("u")));
            // Only the length of ck is checked, since its value is not known to the test.
            assertEquals(40, page.getQueryParameter("ck").length());
        }
        app.tap("Sviluppata da");
        // The developer link opens with no notice, and only its host is compared.
        assertEquals("www.devstudio.example", browsed().getHost());
        app.tap("Abbonamenti");
        app.tap("Annulla");
        // Cancelling the notice must start no browser.
        assertNull(browsed());
    }

    @Test
    public void webLinkWithoutAUserCarriesNoUserMark() {
        // Started without a backend or sign-in, the link still opens the page but carries neither
        // u nor ck.
        app = App.start();
        app.nav(App.RESERVED);
        Uri page = link("Tessere");
        assertEquals("/it/Carte.html", page.getPath());
        assertNull(page.getQueryParameter("u"));
        assertNull(page.getQueryParameter("ck"));
    }

    @Test
    public void logoutForgetsTheUser() {
        app = App.backend().signedIn().launch();
        app.nav(App.RESERVED);
        app.tap("Esci");
        assertTrue(app.shows("Sei uscito dal tuo profilo"));
        app.tap("OK");
        // back on home
        assertTrue(app.shows("Calcola percorso"));
        // A fresh UserProvider reads the stored user, so a null here shows the logout cleared it
        // from storage and not only from the screen.
        assertNull(new UserProvider(RuntimeEnvironment.getApplication(), 6).user);
        app.nav(App.RESERVED);
        assertFalse(app.shows("Anna Bellini"));
        app.tap("I tuoi biglietti");
        // With no user, opening the tickets list must start the login screen.
        assertNotNull(Driver.started(app.main, ActivityLogin.class));
    }

    @Test
    public void theMenuIsAskedForRightAfterTheBuyMenu() {
        app = App.backend().signedIn().launch();
        app.nav(App.BUY);
        app.waitFor("Biglietti urbani");
        app.nav(App.RESERVED);
        app.waitFor("Abbonamenti");
        // Opening the reserved menu right after the buy menu must load its entries without showing
        // the offline message.
        assertFalse(app.shows("Connessione internet assente"));
    }
}
