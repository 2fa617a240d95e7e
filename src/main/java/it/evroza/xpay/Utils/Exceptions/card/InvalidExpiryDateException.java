/*
 * Checked exception that stores nothing beyond its message.
 */
package it.evroza.xpay.Utils.Exceptions.card;

/**
 * The card form holds no valid expiry date.
 */
public class InvalidExpiryDateException extends Exception {

    public InvalidExpiryDateException(String message) {
        super(message);
    }
}
