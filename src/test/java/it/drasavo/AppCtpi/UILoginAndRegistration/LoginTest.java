/*
 * Exercises login, registration with a mailed code, and the password change, all reached from the
 * reserved area against a local backend. The helpers open the login screen, type the credentials,
 * and read codes from the backend's outbox. Each address keeps only its latest message there, so a
 * resent code replaces the earlier one. Tests check both the dialogs and the backend's state: the
 * outbox stays empty when the form stops early, and the stored password is unchanged when the
 * server refuses.
 */
package it.drasavo.AppCtpi.UILoginAndRegistration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import it.drasavo.AppCtpi.R;
import support.App;
import support.Driver;
import support.Session;

/** Login, registration with the mailed code and password change, opened from the reserved area. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class LoginTest {
    private App app;

    @After
    public void tearDown() {
        app.stop();
    }

    private Driver<ActivityLogin> openLogin() {
        // When nobody is signed in, tapping the tickets entry in the reserved area opens the login
        // screen.
        app.nav(App.RESERVED);
        app.tap("I tuoi biglietti");
        return Driver.opened(app, ActivityLogin.class);
    }

    private void logIn(Driver<ActivityLogin> login, String mail, String password) {
        login.type(R.id.editTextMail, mail);
        login.type(R.id.editTextPassword, password);
        login.tap("Accedi");
    }

    private String mailedCode(String mail) {
        String text = app.backend.outbox.get(mail);
        // The code is the last six characters of the latest message mailed to that address; this
        // throws NullPointerException if nothing was sent.
        return text.substring(text.length() - 6);
    }

    /** Types the mailed code (or another) into the code sheet and sends it. */
    private void enterCode(Driver<?> screen, String code) {
        screen.type(R.id.editTextCodice, code);
        screen.tap("Verifica");
    }

    @Test
    public void reservedAreaSignsAnnaInAfterAWrongPassword() {
        app = App.start();
        Driver<ActivityLogin> login = openLogin();
        logIn(login, "anna@valbrina.example", "Tram2025");
        login.waitFor("Email o password non corretti.");
        login.tap("OK");
        // The first password is wrong and gets an error dialog; the second one signs in and the
        // login activity finishes.
        logIn(login, "anna@valbrina.example", "Tram2026");
        app.until(login.activity::isFinishing);
        login.returnResult();
        assertTrue(app.shows("Anna Bellini"));
        // Advancing the main looper by a second lets the delayed ticket load run before the list
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.settle();
        assertTrue(app.texts().toString(), app.shows("Carnet 10 corse urbane") && app.shows("VB10001"));
    }

    @Test
    public void registrationWithTheMailedCodeSignsTheNewUserIn() {
        app = App.start();
        Driver<ActivityLogin> login = openLogin();
        login.tap("Registrati");
        Driver<ActivityRegistration> form = login.opened(ActivityRegistration.class);
        form.type(R.id.editTextName, "Lia");
        form.type(R.id.editTextSurname, "Conti");
        form.type(R.id.editTextMail, "lia@valbrina.example");
        form.tap("Autorizzo il trattamento");
        form.tap("Ho compreso");
        form.tap("Continua");
        form.waitFor("Codice inviato");
        form.tap("OK");
        assertTrue(form.shows("Abbiamo inviato un codice di verifica a lia@valbrina.example"));
        // Picks a code that surely differs from the mailed one: 000000, or 111111 if 000000
        // happens to be the mailed code.
        enterCode(form, "000000".equals(mailedCode("lia@valbrina.example")) ? "111111" : "000000");
        form.waitFor("Codice non valido o scaduto");
        form.tap("OK");
        enterCode(form, mailedCode("lia@valbrina.example"));
        form.waitFor("Registrazione completata");
        form.tap("OK");
        form.returnResult();
        login.returnResult();
        assertTrue(app.texts().toString(), app.shows("Lia Conti") && app.shows("lia@valbrina.example"));
        // After registration the outbox holds the welcome mail with the password, which has
        // replaced the code mail.
        assertTrue(app.backend.outbox.get("lia@valbrina.example").startsWith("Benvenuto Lia, la tua password"));
    }

    @Test
    public void forgottenPasswordIsChangedWithTheMailedCode() {
        app = App.start();
        Driver<ActivityLogin> login = openLogin();
        login.tap("Password dimenticata");
        login.type(R.id.editTextMail, "marco@valbrina.example");
        login.type(R.id.editTextPassword, "Metro2027");
        // The two passwords differ only in case, and that is enough for the form to refuse them
        // locally before any request.
        login.type(R.id.editTextPassword2, "metro2027");
        login.tap("Cambia password");
        assertTrue(login.shows("Passwortd diverse"));
        login.tap("OK");
        login.type(R.id.editTextPassword2, "Metro2027");
        login.tap("Cambia password");
        login.waitFor("Codice inviato");
        login.tap("OK");
        enterCode(login, mailedCode("marco@valbrina.example"));
        login.waitFor("Password modificata");
        login.tap("OK");
        logIn(login, "marco@valbrina.example", "Metro2027");
        app.until(login.activity::isFinishing);
        login.returnResult();
        assertTrue(app.shows("Marco Ferri"));
    }

    @Test
    public void loginAsksNothingWithoutBothFieldsOrOffline() {
        app = App.start();
        Driver<ActivityLogin> login = openLogin();
        logIn(login, "anna@valbrina.example", "");
        assertTrue(login.shows("Dati mancanti"));
        login.tap("OK");
        // With connected false, the login is refused with a message and no request is made.
        login.activity.networkProvider.connected = false;
        logIn(login, "anna@valbrina.example", "Tram2026");
        assertTrue(login.shows("Impossibile effettuare la login senza la linea internet."));
        assertFalse(login.activity.isFinishing());
    }

    @Test
    public void registrationFormStopsAtTheFirstMissingItem() {
        app = App.start();
        Driver<ActivityLogin> login = openLogin();
        login.tap("Registrati");
        Driver<ActivityRegistration> form = login.opened(ActivityRegistration.class);
        // Each step pairs the expected message with the fix to make before pressing Continua
        // again: null changes nothing, name, surname and mail type into a field, and any other
        // value is a label to tap. The address lacks a dotted domain, so it passes the presence
        // check but fails the format check last.
        String[][] steps = {
                {"Nome mancante", null},
                {"Cognome mancante", "name"},
                {"Mail mancante", "surname"},
                {"Consenso Privacy", "mail"},
                {"Condizioni d'uso", "Autorizzo il trattamento"},
                {"Email errata", "Ho compreso"},
        };
        for (String[] step : steps) {
            if ("name".equals(step[1])) {
                form.type(R.id.editTextName, "Lia");
            } else if ("surname".equals(step[1])) {
                form.type(R.id.editTextSurname, "Conti");
            } else if ("mail".equals(step[1])) {
                form.type(R.id.editTextMail, "lia@valbrina");
            } else if (step[1] != null) {
                form.tap(step[1]);
            }
            form.tap("Continua");
            assertTrue(step[0] + " in " + form.texts(), form.shows(step[0]));
            form.tap("OK");
        }
        // Validation stops the form every time, so no code is ever mailed.
        assertTrue(app.backend.outbox.isEmpty());
    }

    @Test
    public void aResentCodeReplacesTheFirstOne() {
        app = App.start();
        Driver<ActivityLogin> login = openLogin();
        login.tap("Password dimenticata");
        login.type(R.id.editTextMail, "anna@valbrina.example");
        login.type(R.id.editTextPassword, "Tram2027");
        login.type(R.id.editTextPassword2, "Tram2027");
        login.tap("Cambia password");
        login.waitFor("Codice inviato");
        login.tap("OK");
        String first = mailedCode("anna@valbrina.example");
        // Keeps resending until the code differs, since a new code could match the old one by
        // chance.
        do {
            login.tap("Invia un altro codice");
            login.waitFor("Codice inviato");
            login.tap("OK");
        } while (first.equals(mailedCode("anna@valbrina.example")));
        // Once a new code has been sent, the first one is rejected.
        enterCode(login, first);
        login.waitFor("Codice non valido o scaduto");
        login.tap("OK");
        enterCode(login, mailedCode("anna@valbrina.example"));
        login.waitFor("Password modificata");
    }

    @Test
    public void passwordChangeRefusedByTheServerIsNotReportedAsDone() throws Exception {
        app = App.start();
        Driver<ActivityLogin> login = openLogin();
        login.tap("Password dimenticata");
        login.type(R.id.editTextMail, "anna@valbrina.example");
        // A short password passes the form and the code step, but the server refuses it, so the
        // stored password stays the same.
        login.type(R.id.editTextPassword, "tram");
        login.type(R.id.editTextPassword2, "tram");
        login.tap("Cambia password");
        login.waitFor("Codice inviato");
        login.tap("OK");
        enterCode(login, mailedCode("anna@valbrina.example"));
        login.waitFor("La password deve avere almeno 6 caratteri.");
        assertFalse(login.shows("Password modificata"));
        assertEquals("Tram2026", app.backend.users.get("anna@valbrina.example").getString("password"));
    }

    @Test
    public void passwordChangeFormStopsAtTheFirstMissingItem() {
        app = App.start();
        Driver<ActivityLogin> login = openLogin();
        login.tap("Password dimenticata");
        // With an empty form the password is checked first, then whether the mail is present, then
        // its format.
        login.tap("Cambia password");
        assertTrue(login.shows("Password mancante"));
        login.tap("OK");
        login.type(R.id.editTextPassword, "Tram2027");
        login.type(R.id.editTextPassword2, "Tram2027");
        login.tap("Cambia password");
        assertTrue(login.shows("Mail mancante"));
        login.tap("OK");
        login.type(R.id.editTextMail, "anna.valbrina.example");
        login.tap("Cambia password");
        assertTrue(login.shows("Email errata"));
        assertTrue(app.backend.outbox.isEmpty());
    }

    @Test
    public void expiredSessionAsksOnlyForThePasswordOrAnotherUser() {
        app = App.backend().signedIn();
        // The session is expired before launch, so the login screen shows the stored user's name
        // and hides the email field until Cambia utente shows it empty.
        Session.expire();
        app.launch();
        Driver<ActivityLogin> login = openLogin();
        assertTrue(login.shows("Anna Bellini"));
        assertEquals(View.GONE, login.activity.layoutEmail.getVisibility());
        login.tap("Cambia utente");
        assertEquals(View.VISIBLE, login.activity.layoutEmail.getVisibility());
        assertEquals("", login.activity.editEmail.getText().toString());
        logIn(login, "marco@valbrina.example", "Bus2026");
        app.until(login.activity::isFinishing);
        login.returnResult();
        assertTrue(app.shows("Marco Ferri"));
    }
}
