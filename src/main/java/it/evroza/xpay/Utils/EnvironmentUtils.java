/*
 * Holder of the Environment enum; the Google Pay client, for one, is built for a chosen
 * Environment.
 */
package it.evroza.xpay.Utils;

public class EnvironmentUtils {

    /**
     * The gateway environment a request goes to. Only PROD is production; the others are test
     * environments (see BaseManagement.setEnvironment for their domains).
     */
    public enum Environment {
        PROD,
        COLL,
        INTEG,
        TEST
    }
}
