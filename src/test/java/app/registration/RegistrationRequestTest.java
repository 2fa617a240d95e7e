/*
 * Runs the registration screen end to end against a backend that each test starts, and also feeds
 * RegistrationRequest replies to it directly. setUp builds the activity only after the backend is
 * up, and tearDown stops the backend. The register helper goes through the whole form as far as
 * sending the mailed verification code. Each test then checks the dialog that follows and either
 * the result intent or whether the activity is finishing.
 */
package app.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.drasavo.AppCtpi.R;
import it.drasavo.AppCtpi.UILoginAndRegistration.ActivityRegistration;
import model.UserEntity;
import network.NetworkResult;
import support.App;
import support.Driver;

/** RegistrationRequest: the registration reply (tag tryRegisterUserAsync) as its screen gets it. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationRequestTest {
    private App app;
    private Driver<ActivityRegistration> form;

    @Before
    public void setUp() {
        // The backend has to exist before the activity is built, because the activity is set up
        // straight away and may call it.
        app = App.backend();
        form = Driver.on(app, Robolectric.buildActivity(ActivityRegistration.class).setup().get());
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Fills both name fields and the mail field, turns both consent switches on, asks for a code,
     * then submits the last six characters of the message the backend stored for that address as
     * the code.
     */
    private void register(String mail) {
        form.type(R.id.editTextName, "Lia");
        form.type(R.id.editTextSurname, "Conti");
        form.type(R.id.editTextMail, mail);
        form.activity.switchPrivacy.setChecked(true);
        form.activity.switchCondition.setChecked(true);
        form.tap("Continua");
        form.waitFor("Codice inviato");
        form.tap("OK");
        // The outbox is keyed by address; if nothing was mailed, get returns null and the
        // substring below throws NullPointerException.
        String text = app.backend.outbox.get(mail);
        // The code is the tail of the message: for a 40-character text this takes characters 34 to
        // 39.
        form.type(R.id.editTextCodice, text.substring(text.length() - 6));
        form.tap("Verifica");
    }

    @Test
    public void registrationReplyGivesTheNewUser() throws Exception {
        register("lia@valbrina.example");
        form.waitFor("Registrazione completata");
        form.tap("OK");
        // The finished screen hands back the new user serialized under "userEntity", and its guid
        // must match the one the backend assigned.
        UserEntity lia = (UserEntity) shadowOf(form.activity).getResultIntent().getSerializableExtra("userEntity");
        assertEquals(app.backend.users.get("lia@valbrina.example").getString("guid"), lia.guid);
        assertEquals("Lia", lia.firstName);
        assertEquals("Conti", lia.lastName);
        assertEquals("lia@valbrina.example", lia.email);
        assertNotNull(lia.fetchedAt);
    }

    @Test
    public void registrationRefusedByTheServerShowsItsMessage() {
        // The backend already holds this address, so the registration is refused, the server's
        // message is shown and the screen stays open.
        register("anna@valbrina.example");
        form.waitFor("Esiste gia' un account con questa e-mail.");
        assertTrue(form.shows("Registrazione non riuscita"));
        assertFalse(form.activity.isFinishing());
    }

    @Test
    public void unreadableAndTimedOutRepliesAreReported() {
        RegistrationRequest provider = form.activity.registrationProvider;
        // A success reply that carries no user data cannot be turned into a user, so the screen
        // reports that it cannot continue instead of finishing.
        provider.onResponse(new NetworkResult(), "{\"success\":true,\"message\":\"\"}", "tryRegisterUserAsync", new HashMap());
        assertTrue(form.shows("La registrazione si è conclusa con successo ma non riusciamo a farti continuare."));
        form.tap("OK");

        // A timed-out result is an error carrying a SocketTimeoutException; its message is shown
        // and the provider's networkProvider records the timeout.
        NetworkResult timeout = new NetworkResult();
        timeout.error = true;
        timeout.errorMessage = "Il server non risponde. Riprova più tardi.";
        timeout.exception = new SocketTimeoutException();
        provider.onResponse(timeout, "", "tryRegisterUserAsync", new HashMap());
        assertTrue(form.shows("Il server non risponde."));
        assertTrue(provider.networkProvider.isTimedOut());
        assertFalse(form.activity.isFinishing());
    }
}
