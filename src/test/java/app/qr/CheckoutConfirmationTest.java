/*
 * Checks that paying with a saved card after Session.expire() first shows a BiometricPrompt, and
 * that a ticket reaches the backend only when that prompt succeeds. payWithTheSavedCard prepares
 * the session and the backend, records the backend's ticket count in tickets, and walks to the
 * prompt. Both tests then compare against that baseline.
 */
package app.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.hardware.biometrics.BiometricPrompt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBiometricPrompt;

import support.App;
import support.Session;

/** The phone's confirmation that a saved-card purchase asks for when the sign-in is old. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class CheckoutConfirmationTest {
    private App app;
    private int tickets;

    @After
    public void tearDown() {
        app.stop();
    }

    private BiometricPrompt payWithTheSavedCard() {
        app = App.backend().signedIn();
        // Expiring before launch makes the app start with an old sign-in, which is what triggers
        // the prompt.
        Session.expire();
        app.launch();
        app.backend.approvePayments = true;
        // The baseline is taken before any purchase, so a successful buy shows as exactly one more
        // ticket.
        tickets = app.backend.tickets.size();
        app.nav(App.BUY);
        app.tap("Biglietti urbani");
        app.tap("Carnet 10 corse urbane");
        app.tap("Paga");
        return ShadowBiometricPrompt.getCurrentPrompt();
    }

    @Test
    public void oldSignInIsConfirmedOnThePhoneBeforeBuying() {
        BiometricPrompt prompt = payWithTheSavedCard();
        assertEquals("Acquisto sicuro su BusLine", prompt.getTitle().toString());
        assertEquals("Anna Bellini", prompt.getSubtitle().toString());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // The purchase runs only after the prompt's success callback, so the test waits for the
        // result instead of asserting at once.
        app.until(() -> app.shows("Acquisto completato"));
        assertEquals(tickets + 1, app.backend.tickets.size());
    }

    @Test
    public void cancelledPromptBuysNothing() {
        payWithTheSavedCard();
        // A user-cancel error must leave the backend's ticket count unchanged.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Annullato");
        app.settle();
        assertFalse(app.shows("Acquisto completato"));
        assertEquals(tickets, app.backend.tickets.size());
    }
}
