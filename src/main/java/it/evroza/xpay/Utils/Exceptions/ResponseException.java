/*
 * Checked exception that keeps the gateway's error code next to the message. Secure3DWebClient
 * uses only its message, under MAC_ERROR.
 */
package it.evroza.xpay.Utils.Exceptions;

/**
 * A gateway response without MAC that carries a blocking error (codes 50 and 99).
 */
public class ResponseException extends Exception {

    private final String code;

    public ResponseException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
