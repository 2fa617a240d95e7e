package app.registration;

import network.NetworkResult;

import model.UserEntity;

import app.provider.ApiResponse;

/**
 * Rappresenta l'utente durante il processo di registrazione.
 * Estende {@link ApiResponse} per includere i dati personali dell'utente.
 */
public final class RegistrationUser extends ApiResponse {
   
    /**
     * Null unless the registration reply parses through to an Anagrafica entry.
     */
    public UserEntity userInfo;
    
    public RegistrationUser(NetworkResult res, String message) {
        super(res, message);
    }
}
