/*
 * Holds the fixed values used to build Google Pay requests: the currency, the card networks, the
 * authentication methods, the gateway tokenization parameters and the payments environment number.
 */
package it.evroza.xpay.GooglePay;

import it.evroza.xpay.Utils.EnvironmentUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

class Constants {
    static final String CURRENCY_CODE = "EUR";
    private static final String PAYMENT_GATEWAY_TOKENIZATION_NAME = "nexi";

    static final List<String> SUPPORTED_NETWORKS = Arrays.asList("AMEX", "DISCOVER", "JCB", "MASTERCARD", "VISA");

    static final List<String> SUPPORTED_METHODS = Collections.singletonList("CRYPTOGRAM_3DS");

    public Constants() {}

    /**
     * Builds the map as an anonymous HashMap subclass; gateway is always the fixed name and
     * gatewayMerchantId the given id, even when that id is null.
     */
    public static HashMap<String, String> getPaymentGatewayTokenizationParams(final String merchantId) {
        return new HashMap<String, String>() {{
            put("gateway", PAYMENT_GATEWAY_TOKENIZATION_NAME);
            put("gatewayMerchantId", merchantId);
        }};
    }


    /**
     * Only PROD gives 1; TEST, INTEG, COLL and any other value, null included, give 3.
     */
    public static int getPaymentsEnvironment(EnvironmentUtils.Environment environment){
        int paymentsEnvironment;
        if(environment == EnvironmentUtils.Environment.PROD){
            // production payments environment
            paymentsEnvironment = 1;
        }else{
            // test payments environment
            paymentsEnvironment = 3;
        }
        return paymentsEnvironment;
    }

}
