/*
 * Checked exception with only a message; Secure3DWebClient reports it as MAC_ERROR.
 */
package it.evroza.xpay.Utils.Exceptions;

/**
 * The MAC of a request or response cannot be computed (no secret key, no MAC given).
 */
public class MacException extends Exception {

    public MacException(String message) {
        super(message);
    }
}
