/*
 * Three caller enums, one per API family. Secure3DWebClient's constructors take one of them, and
 * its value chooses the nonce response class.
 */
package it.evroza.xpay.Utils.HostedPayments;

/**
 * Which API asked for the 3-D Secure page, so that Activity3DSecure answers the right callback with
 * the right response type. Passed in the activity's intent.
 */
public class ParcelUtils {

    public enum HPCaller {
        API_CREA_NONCE
    }

    public enum PrimiPagamentiCaller {
        API_CREA_NONCE_VERIFICA_CARTA,
        API_CREA_NONCE_PRIMO_PAGAMENTO_3DS
    }

    public enum RicorrenzeCaller {
        API_CREA_NONCE_PAGA_RICO_3DS
    }
}
