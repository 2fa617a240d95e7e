/*
 * Sets the stored time of the last sign-in and the simulated lock state that the confirmations
 * read.
 */
package support;

import android.hardware.biometrics.BiometricManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

import app.user.UserProvider;

/** The state of the sign-in and of the phone's lock that the confirmations depend on. */
public final class Session {
    private Session() {
    }

    /** The stored user signed in (or last confirmed) longer ago than a session lasts. */
    public static void expire() {
        // Moves the last confirmation one minute past a session's length, so SESSION_MINUTES of 30
        // would store a time 31 minutes ago. commit writes synchronously, so the value is in place
        // before the next read.
        RuntimeEnvironment.getApplication().getSharedPreferences("ctpiUserEntity", 0).edit()
                .putLong("confirmedAt", System.currentTimeMillis() - (UserProvider.SESSION_MINUTES + 1) * 60000L).commit();
    }

    /** Whether the phone has a screen lock or an enrolled biometric. */
    public static void lock(boolean set) {
        ShadowBiometricManager manager = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        // One flag stands for both the screen lock and the biometrics, so a test cannot set one
        // without the other.
        manager.setCanAuthenticate(set);
    }
}
