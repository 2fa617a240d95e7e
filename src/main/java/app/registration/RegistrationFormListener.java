/*
 * Biometric prompt callback that, on success, tells the host's callback that registration was
 * requested, passing a new NetworkResult. host.callback must implement RegisterRequestListener or
 * the cast throws. Errors take no action.
 */
package app.registration;

import androidx.biometric.BiometricPrompt;

import network.NetworkResult;

import app.auth.ble.BiometricLoginProvider;

public final class RegistrationFormListener extends BiometricPrompt.AuthenticationCallback {

    public final BiometricLoginProvider host;

    public RegistrationFormListener(BiometricLoginProvider host) {
        this.host = host;
    }

    @Override
    public final void onAuthenticationError(int code, CharSequence s) {
        s.toString();
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        ((RegisterRequestListener)host.callback).onRegisterRequested(new NetworkResult());
    }
}
