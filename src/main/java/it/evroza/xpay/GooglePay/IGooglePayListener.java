/*
 * Single-method callback that receives true when Google Pay can be used and false otherwise.
 */
package it.evroza.xpay.GooglePay;

/**
 * Answer of the Google Pay availability check.
 */
public interface IGooglePayListener {

    void onGooglePayAvailable(boolean available);
}
