/*
 * Wraps a single mutable CheckoutFragment reference with no behavior of its own.
 */
package app.payment;

import app.qr.CheckoutFragment;

public final class PaymentClientHolder {
    public CheckoutFragment client;
}
