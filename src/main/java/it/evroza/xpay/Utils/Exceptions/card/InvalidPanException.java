/*
 * Checked exception that stores nothing beyond its message.
 */
package it.evroza.xpay.Utils.Exceptions.card;

/**
 * The card form holds no valid card number.
 */
public class InvalidPanException extends Exception {

    public InvalidPanException(String message) {
        super(message);
    }
}
