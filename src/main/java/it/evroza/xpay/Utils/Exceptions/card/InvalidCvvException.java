/*
 * Checked exception that stores nothing beyond its message.
 */
package it.evroza.xpay.Utils.Exceptions.card;

/**
 * The card form holds no valid security code (CVV).
 */
public class InvalidCvvException extends Exception {

    public InvalidCvvException(String message) {
        super(message);
    }
}
