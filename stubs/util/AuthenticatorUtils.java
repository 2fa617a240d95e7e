/*
 * Replacement for the two androidx.biometric AuthenticatorUtils checks (package-private in the
 * library) that BiometricLoginProvider.performLogin calls under this name before it builds the
 * prompt. Same rules as the library's PromptInfo validation.
 */
package util;

import android.os.Build;

import androidx.biometric.BiometricManager.Authenticators;

public final class AuthenticatorUtils {
    private AuthenticatorUtils() {
    }

    /** Whether the platform accepts this combination of authenticators. */
    public static boolean isSupported(int authenticators) {
        switch (authenticators) {
            case Authenticators.BIOMETRIC_STRONG:
            case Authenticators.BIOMETRIC_WEAK:
            case Authenticators.BIOMETRIC_WEAK | Authenticators.DEVICE_CREDENTIAL:
                return true;
            case Authenticators.BIOMETRIC_STRONG | Authenticators.DEVICE_CREDENTIAL:
                // Android 9 and 10 cannot combine a strong biometric with the device credential.
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.P || Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
            case Authenticators.DEVICE_CREDENTIAL:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
            default:
                return authenticators == 0;
        }
    }

    /** Whether the combination lets the user answer with the PIN, pattern or password. */
    public static boolean isDeviceCredentialAllowed(int authenticators) {
        return (authenticators & Authenticators.DEVICE_CREDENTIAL) != 0;
    }
}
