/*
 * Checked exception with a fixed message and no cause or extra data.
 */
package it.evroza.xpay.Utils.Exceptions;

/**
 * Thrown by the XPay constructors on a rooted device: the SDK does not run there.
 */
public class DeviceRootedException extends Exception {

    public DeviceRootedException() {
        super("The device is rooted: payments are not allowed");
    }
}
