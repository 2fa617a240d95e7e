package app.registration;

import network.NetworkResult;

import app.provider.ApiResponse;

/**
 * Interfaccia di callback per la gestione dei risultati delle operazioni di registrazione.
 */
public interface RegistrationResultListener {
    /**
     * Each method takes the operation result plus its parsed payload, if any.
     */
    void onSignUpResult(NetworkResult result, ApiResponse response);
    void onVerifyResult(NetworkResult result, ApiResponse response);
    void onUserDataResult(NetworkResult result, RegistrationUser registrationUser);
    void onLoginResult(NetworkResult result, ApiResponse response);
}
