package app.registration;

import network.NetworkResult;

/**
 * Interfaccia di callback per la richiesta di avvio della registrazione.
 */
public interface RegisterRequestListener {
    /**
     * Called when the registration form is confirmed, with a new result.
     */
    void onRegisterRequested(NetworkResult result);
}
