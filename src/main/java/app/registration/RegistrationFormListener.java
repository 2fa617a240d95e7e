package app.registration;

import util.DialogUtils;

import network.NetworkResult;

import app.auth.ble.BiometricLoginProvider;

public final class RegistrationFormListener extends DialogUtils {

    public final BiometricLoginProvider host;

    public RegistrationFormListener(BiometricLoginProvider host) {
        this.host = host;
    }

    @Override
    public final void onMessage(CharSequence s) {
        // The message text is read but nothing is shown or kept.
        s.toString();
    }

    @Override
    public final void onConfirmed() {
        ((RegisterRequestListener)host.callback).onRegisterRequested(new NetworkResult());
    }
}
