/*
 * BASE_DOMAIN is a public mutable static, set once at class loading from prodDomain() and
 * changeable afterwards.
 */
package it.evroza.xpay.Utils;

/**
 * Base domain of the payment gateway: every API call, hosted page and Chrome-tab page starts with it.
 * setEnvironment / setDomain change it for every later request.
 */
public class APIUrls {

    public static String BASE_DOMAIN = prodDomain();

    /**
     * The production domain. The system property "xpay.gateway.url" points the SDK at another gateway
     * (for instance a local stand-in); without it the domain is the production one.
     */
    public static String prodDomain() {
        // The property is read on each call, so setting it after class loading changes what
        // prodDomain() returns but not the BASE_DOMAIN already set.
        return System.getProperty("xpay.gateway.url", "https://ecommerce.payments.example");
    }
}
