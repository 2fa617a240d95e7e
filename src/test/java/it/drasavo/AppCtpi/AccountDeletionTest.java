/*
 * Runs account deletion from the reserved area against a local backend. open navigates to the
 * deletion screen, can age the sign-in through Session.expire, and confirms the first dialog. What
 * follows depends on the session and the account. A recent sign-in goes straight to the server's
 * reply, which is either the deletion or a warning about tickets that are still usable. An old
 * sign-in needs the phone's biometric prompt first, and a phone without a screen lock gets an
 * explanation and sends nothing. Tests check both the screens shown and whether the backend still
 * holds the user.
 */
package it.drasavo.AppCtpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.biometrics.BiometricPrompt;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBiometricPrompt;

import app.user.UserProvider;
import model.UserEntity;
import support.App;
import support.Driver;
import support.Session;

/** Account deletion from the reserved area, with the phone's confirmation when the sign-in is old. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class AccountDeletionTest {
    private App app;

    @After
    public void tearDown() {
        app.stop();
    }

    private Driver<ActivityAccountDeletion> open() {
        return open(false);
    }

    /** Opens the screen and confirms; expired: the sign-in grows old while the screen is open. */
    private Driver<ActivityAccountDeletion> open(boolean expired) {
        app.nav(App.RESERVED);
        app.tap("Elimina account");
        Driver<ActivityAccountDeletion> screen = Driver.opened(app, ActivityAccountDeletion.class);
        // The session expires after the screen has opened, so the screen loads with a valid
        // sign-in, and the age only matters once the deletion is confirmed.
        if (expired) {
            Session.expire();
        }
        screen.tap("Elimina il mio account");
        assertTrue(screen.shows("Sicuro di voler eliminare il tuo account e tutti i tuoi dati?"));
        screen.tap("SI, sono sicuro");
        return screen;
    }

    /**
     * Signs the second seeded user in directly through UserProvider, building the entity from the
     * backend's record, so no login screen is needed; for this account the deletion goes through
     * with no tickets warning.
     */
    private void signInMarco() throws Exception {
        JSONObject data = app.backend.users.get("marco@valbrina.example");
        UserEntity marco = new UserEntity();
        marco.guid = data.getString("guid");
        marco.firstName = data.getString("name");
        marco.lastName = data.getString("surname");
        marco.email = data.getString("email");
        new UserProvider(RuntimeEnvironment.getApplication(), 6).login(marco, null);
    }

    @Test
    public void marcoDeletesHisAccount() throws Exception {
        app = App.backend();
        signInMarco();
        app.launch();
        Driver<ActivityAccountDeletion> screen = open();
        screen.waitFor("Il tuo account è stato eliminato.");
        screen.tap("OK");
        // Hands the finished screen's result back to the main activity, which then shows that the
        // user has signed out.
        screen.returnResult();
        assertTrue(app.shows("Sei uscito dal tuo profilo"));
        assertNull(new UserProvider(RuntimeEnvironment.getApplication(), 6).user);
        assertFalse(app.backend.users.containsKey("marco@valbrina.example"));
    }

    @Test
    public void usableTicketsAreWarnedAboutAndCancelKeepsTheAccount() {
        app = App.backend().signedIn().launch();
        Driver<ActivityAccountDeletion> screen = open();
        // The default signed-in user has usable tickets, so a warning comes first, and cancelling
        // it keeps the account.
        screen.waitFor("Hai 2 biglietti ancora utilizzabili che andranno persi.");
        screen.tap("Annulla");
        screen.returnResult();
        assertTrue(app.shows("Anna Bellini"));
        assertTrue(app.backend.users.containsKey("anna@valbrina.example"));
    }

    @Test
    public void oldSignInIsConfirmedOnThePhoneBeforeDeleting() {
        app = App.backend().signedIn().launch();
        Driver<ActivityAccountDeletion> screen = open(true);
        // The prompt's subtitle is the user's full name, and its description starts with the
        // confirmation text addressed to that name.
        BiometricPrompt prompt = ShadowBiometricPrompt.getCurrentPrompt();
        assertEquals("Anna Bellini", prompt.getSubtitle().toString());
        assertTrue(prompt.getDescription().toString().startsWith("Comferma di essere Anna Bellini"));
        // After a successful authentication the flow resumes at the tickets warning, and
        // confirming again deletes the account.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        screen.waitFor("Hai 2 biglietti ancora utilizzabili");
        screen.tap("SI, sono sicuro");
        screen.waitFor("Il tuo account è stato eliminato.");
        assertFalse(app.backend.users.containsKey("anna@valbrina.example"));
    }

    @Test
    public void noScreenLockOrACancelledPromptSendsNothing() {
        app = App.backend().signedIn().launch();
        // Without a screen lock an explanation dialog appears instead of the prompt; the lock is
        // then turned on so that the second attempt reaches a prompt, which is cancelled.
        Session.lock(false);
        Driver<ActivityAccountDeletion> screen = open(true);
        assertTrue(screen.shows("Attivazione blocco del telefono"));
        screen.tap("OK");
        Session.lock(true);
        screen.tap("Elimina il mio account");
        screen.tap("SI, sono sicuro");
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Annullato");
        // Lets any posted work run, so a request would have reached the backend if one had been
        // sent.
        app.settle();
        assertFalse(screen.shows("Eliminazione account"));
        assertFalse(screen.activity.isFinishing());
        assertTrue(app.backend.users.containsKey("anna@valbrina.example"));
    }
}
