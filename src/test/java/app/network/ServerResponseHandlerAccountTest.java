/*
 * Checks how ServerResponseHandler, built with kind 2, turns login and account-deletion replies
 * into RegistrationResultListener calls. Requests reach it in three ways: built by hand here,
 * signed by the handler and posted by a RequestBuilder whose listener is the handler; sent through
 * requestAccountDeletion; or as bodies and error results fed directly to onResponse. The listener
 * records which callback fired under a short label. The labels differ from the callback names:
 * sign-up is the deletion check, and verify is the deletion itself.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.provider.ApiResponse;
import app.provider.ProviderBase;
import app.registration.RegistrationResultListener;
import app.registration.RegistrationUser;
import model.UserEntity;
import network.NetworkResult;
import standin.Backend;
import support.Replies;
import util.RequestBuilder;

/** ServerResponseHandler kind 2: the login and account-deletion replies. */
@RunWith(RobolectricTestRunner.class)
public class ServerResponseHandlerAccountTest {
    /**
     * The GUIDs the backend holds for the two test accounts. The deletion tests use them.
     */
    private static final String ANNA = "3f6c1d2e-0000-4000-8000-000000000101";
    private static final String MARCO = "3f6c1d2e-0000-4000-8000-000000000102";
    private Backend backend;
    private NetworkResult monitor;
    private ServerResponseHandler handler;
    private NetworkResult result;
    private RegistrationUser user;
    private ApiResponse reply;
    private String method;

    @Before
    public void setUp() {
        backend = Backend.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        monitor = new NetworkResult(activity);
        handler = new ServerResponseHandler(activity, monitor, 2);
        handler.callback = new RegistrationResultListener() {
            @Override
            public void onUserDataResult(NetworkResult r, RegistrationUser u) {
                heard(r, "user", null);
                user = u;
            }

            @Override
            public void onSignUpResult(NetworkResult r, ApiResponse a) {
                heard(r, "check", a);
            }

            @Override
            public void onVerifyResult(NetworkResult r, ApiResponse a) {
                heard(r, "delete", a);
            }

            @Override
            public void onLoginResult(NetworkResult r, ApiResponse a) {
                heard(r, "request", a);
            }
        };
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void heard(NetworkResult r, String m, ApiResponse a) {
        result = r;
        method = m;
        reply = a;
    }

    /** Sends one request the way the login and deletion screens build it, and waits for the reply. */
    private void send(String tag, String... keyValues) {
        // Cleared so that the wait below ends only on this request's reply.
        result = null;
        HashMap<String, String> params = new HashMap<>();
        // The arguments alternate key and value, so their count must be even.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        RequestBuilder request = new RequestBuilder(3);
        request.listener = handler;
        // The handler adds its signature to the parameters before the request is posted.
        handler.signRequest("748", params);
        request.send(ProviderBase.getBaseUrl() + "/engineCliente/ajax-app.php", params, tag);
        Replies.await(() -> result != null);
    }

    private void delete(String guid) {
        result = null;
        UserEntity entity = new UserEntity();
        entity.guid = guid;
        handler.requestAccountDeletion(entity);
        Replies.await(() -> result != null);
    }

    private static NetworkResult timedOut() {
        NetworkResult timeout = new NetworkResult();
        timeout.error = true;
        timeout.errorMessage = "Il server non risponde. Riprova più tardi.";
        timeout.exception = new SocketTimeoutException();
        return timeout;
    }

    @Test
    public void loginReplyGivesTheSignedInUser() {
        // Despite the mixed case and trailing space in the email, the login succeeds, and the user
        // data come back with the stored lowercase address and a fetch time.
        send("remoteLoginAsync", "op", "login", "email", "Anna@Valbrina.example ", "pw", "Tram2026");
        assertFalse(result.error);
        assertTrue(user.success);
        assertEquals(ANNA, user.userInfo.guid);
        assertEquals("Anna", user.userInfo.firstName);
        assertEquals("Bellini", user.userInfo.lastName);
        assertEquals("anna@valbrina.example", user.userInfo.email);
        assertNotNull(user.userInfo.fetchedAt);
    }

    @Test
    public void loginRefusedByTheServerCarriesItsMessage() {
        // A wrong password is not a network error. The refusal arrives as success false, with the
        // server's message and no user info.
        send("remoteLoginAsync", "op", "login", "email", "anna@valbrina.example", "pw", "tram2026");
        assertFalse(result.error);
        assertFalse(user.success);
        assertEquals("Email o password non corretti.", user.message);
        assertNull(user.userInfo);
    }

    @Test
    public void loginReplyWithoutUsableUserDataFails() {
        // Both replies claim success but are unusable: the first gives id_Anag as a string, and
        // the second has no Email. Each must become an error result with the fixed message and no
        // user info.
        String[] replies = {
                "{\"success\":true,\"id_Anag\":\"101\",\"Anagrafica\":{\"CLSID\":\"x\",\"Cognome\":\"B\",\"Nome\":\"A\",\"Email\":\"a@b.c\"}}",
                "{\"success\":true,\"id_Anag\":101,\"Anagrafica\":{\"CLSID\":\"x\",\"Cognome\":\"B\",\"Nome\":\"A\"}}",
        };
        for (String body : replies) {
            // A fresh NetworkResult with no error is paired with each body and passed straight to
            // onResponse, without going through the network.
            handler.onResponse(new NetworkResult(), body, "remoteLoginAsync", new HashMap<>());
            assertTrue(result.error);
            assertEquals("Errore nella lettura dei dati da web. impossibile eseguire la login.", result.errorMessage);
            assertNull(user.userInfo);
        }
    }

    @Test
    public void deletionRepliesReachTheirListenerMethods() {
        // For the first account, the check returns two warnings. For the second, it succeeds with
        // none. Deleting the second account removes its record, and deleting it again is refused
        // as an expired session.
        send("checkBeforeDeleteAccount", "op", "checkBeforeDeleteAccount", "guid", ANNA);
        assertEquals("check", method);
        assertEquals(2, reply.warnings.size());
        send("checkBeforeDeleteAccount", "op", "checkBeforeDeleteAccount", "guid", MARCO);
        assertTrue(reply.success);
        assertNull(reply.warnings);

        delete(MARCO);
        assertEquals("delete", method);
        assertTrue(reply.success);
        assertFalse(backend.users.containsKey("marco@valbrina.example"));
        delete(MARCO);
        assertFalse(reply.success);
        assertTrue(reply.sessionExpired);
    }

    @Test
    public void timeoutsAndOfflineReachTheListenerWithoutAReply() {
        // A timed-out result reaches the login callback with an error and no user, and it also
        // marks the shared monitor as timed out.
        handler.onResponse(timedOut(), "", "remoteLoginAsync", new HashMap<>());
        assertEquals("user", method);
        assertTrue(result.error);
        assertNull(user);
        assertTrue(monitor.isTimedOut());

        // For a deletion timeout, the delete callback is called with no ApiResponse.
        handler.onResponse(timedOut(), "", "deleteAccount", new HashMap<>());
        assertEquals("delete", method);
        assertNull(reply);

        // With the monitor offline, requestAccountDeletion fails at once with its own message and
        // the backend record remains. The call is synchronous, so no wait is needed.
        monitor.connected = false;
        result = null;
        UserEntity anna = new UserEntity();
        anna.guid = ANNA;
        handler.requestAccountDeletion(anna);
        assertEquals("Impossibile eliminare l'account senza la linea internet.", result.errorMessage);
        assertTrue(backend.users.containsKey("anna@valbrina.example"));
    }
}
