/*
 * Keeps one signed-in user in a private preferences file and times how long its sign-in stays
 * valid. login writes the user's fields, reloadUser reads them back into user, and clearUser wipes
 * the whole file. getState and clearState share one NetworkResult: getState sets its error when
 * there is no user or the confirmation is too old, and only clearState, which stamps confirmedAt,
 * resets it.
 */
package app.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.onesignal.OneSignal;

import java.util.Date;

import app.model.NetworkCallback;
import model.UserEntity;
import network.NetworkResult;
import push.KeyBuilder;

/**
 * The signed-in user, kept in SharedPreferences (mode 6, the user store). When a screen needs a
 * user and there is none, the listener is asked to open the login screen. A sign-in lasts
 * SESSION_MINUTES from the login or the last confirmation (clearState); after that the stored user
 * must confirm again: the listener opens the login screen precompiled with that user, and the
 * purchase and account deletion screens ask for the biometric or device-credential check.
 */
public class UserProvider {
    /**
     * getState multiplies this by 60000, so 10 minutes gives 600000 ms.
     */
    public static final long SESSION_MINUTES = 10;
    private final SharedPreferences store;
    public UserEntity user;
    public NetworkCallback listener;
    /**
     * Every getState call shares this object, so an error set once stays until clearState.
     */
    private final NetworkResult state = new NetworkResult();

    public UserProvider(Context context, int mode) {
        this.store = context.getSharedPreferences("ctpiUserEntity", Context.MODE_PRIVATE);
        reloadUser();
    }

    /** error is true when the user must log in or confirm again; the listener has then been asked to. */
    public NetworkResult getState() {
        // confirmedAt defaults to 0, so a user with no stamp always counts as expired. Example:
        // confirmed at time t and checked at t + 600001 ms, the user is expired.
        boolean expired = user != null && System.currentTimeMillis() - store.getLong("confirmedAt", 0L) > SESSION_MINUTES * 60000L;
        if (user == null || expired) {
            state.error = true;
            state.errorMessage = "Accedi per continuare.";
            if (listener != null) {
                // The flag tells the listener whether a known user must confirm again (true) or
                // there is no user at all (false).
                listener.launchLogin(expired);
            }
        }
        return state;
    }

    /** The user has just signed in or confirmed: the sign-in lasts SESSION_MINUTES from now. */
    public void clearState() {
        state.error = false;
        state.errorMessage = null;
        if (user != null) {
            store.edit().putLong("confirmedAt", System.currentTimeMillis()).apply();
        }
    }

    public void reloadUser() {
        String guid = store.getString("guid", null);
        // Only the guid decides whether a user is stored; the other fields may be null.
        if (guid == null) {
            user = null;
            return;
        }
        UserEntity loaded = new UserEntity();
        loaded.guid = guid;
        loaded.firstName = store.getString("firstName", null);
        loaded.lastName = store.getString("lastName", null);
        loaded.email = store.getString("email", null);
        loaded.fiscalCode = store.getString("fiscalCode", null);
        long fetchedAt = store.getLong("fetchedAt", 0L);
        // A stored 0 stands for no fetch date.
        loaded.fetchedAt = fetchedAt == 0L ? null : new Date(fetchedAt);
        user = loaded;
    }

    public void clearUser() {
        // Every key is removed, confirmedAt included.
        store.edit().clear().apply();
        user = null;
    }

    /** Stores the user and registers it for push notifications. */
    public NetworkResult login(UserEntity entity, KeyBuilder pushRegistrar) {
        NetworkResult result = new NetworkResult();
        // Nothing is stored without a guid: the error is returned, and user and the shared state
        // stay as they were.
        if (entity == null || entity.guid == null) {
            result.error = true;
            result.errorMessage = "Utente sconosciuto";
            return result;
        }
        store.edit().putString("guid", entity.guid).putString("firstName", entity.firstName)
                .putString("lastName", entity.lastName).putString("email", entity.email)
                .putString("fiscalCode", entity.fiscalCode)
                .putLong("fetchedAt", entity.fetchedAt == null ? 0L : entity.fetchedAt.getTime()).apply();
        user = entity;
        // This must follow the assignment to user; otherwise clearState writes no confirmedAt and
        // the next getState reports expiry.
        clearState();
        if (pushRegistrar != null) {
            // The registrar only decides whether registration happens; it goes through the static
            // KeyBuilder.register with the guid.
            KeyBuilder.register(entity.guid);
        }
        return result;
    }

    /** Takes the user off push notifications and forgets it. */
    public void logout(KeyBuilder pushRegistrar) {
        if (pushRegistrar != null) {
            // The push sign-out runs only when a registrar is passed; the stored user is cleared
            // in both cases.
            OneSignal.logout();
        }
        clearUser();
    }
}
