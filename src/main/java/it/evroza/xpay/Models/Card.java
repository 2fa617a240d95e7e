/*
 * Immutable holder of the three card values, stored exactly as given. The constructor runs no
 * format check, so null or malformed values pass through unchanged.
 */
package it.evroza.xpay.Models;

/**
 * Card data of a request: PAN (digits only), expiry as yyyyMM, security code.
 */
public class Card {

    private final String pan;
    private final String expiry;
    private final String cvc;

    public Card(String pan, String expiry, String cvc) {
        this.pan = pan;
        this.expiry = expiry;
        this.cvc = cvc;
    }

    public String getPan() {
        return pan;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getCvc() {
        return cvc;
    }
}
