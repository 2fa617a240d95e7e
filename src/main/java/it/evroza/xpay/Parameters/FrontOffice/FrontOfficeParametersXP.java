/*
 * Holds the string keys and result addresses shared by the front-office payment flow. The key
 * values are the same literal strings that FrontOffice.paga uses as Intent extra names, so a
 * renamed value here must be matched there. The groups mark keys for the XP flow, the QP flow and
 * keys both use.
 */
package it.evroza.xpay.Parameters.FrontOffice;

import it.evroza.xpay.Utils.APIUrls;

public class FrontOfficeParametersXP {

    /**
     * Computed once, when this class is first loaded, from whatever APIUrls.BASE_DOMAIN holds at
     * that moment; a later setEnvironment or setDomain call does not change it.
     */
    public static final String CHROME_RESULT_URL = APIUrls.BASE_DOMAIN + "/ecomm/XPayBuild/rientroPaymentButtons";
    /**
     * The value is the constant's own name, used as a key, not the address itself.
     */
    public static final String RESULT_URL_KEY = "CHROME_RESULT_URL";
    /**
     * Unlike the error and annulment addresses, this one has no matching key constant in this
     * class.
     */
    public static final String CONFIRM_URL = "https://sdk.checkout.example/result";
    public static final String ERROR_URL_KEY = "ERROR_URL";
    public static final String ERROR_URL = "https://sdk.checkout.example/error";
    public static final String ANNULMENT_URL_KEY = "ANNULMENT_URL";
    public static final String ANNULMENT_URL = "https://sdk.checkout.example/annullment";

    // XP
    public static final String TERMINAL_ID = "TERMINAL_ID";
    public static final String TRANSACTION_ID = "TRANSACTION_ID";
    public static final String CURRENCY = "CURRENCY";
    public static final String AMOUNT = "AMOUNT";
    public static final String ACTION_CODE = "ACTION_CODE";
    public static final String LANGUAGE = "LANGUAGE";
    public static final String NOTIFICATION_URL = "NOTIFICATION_URL";
    public static final String VERSION_CODE = "VERSION_CODE";
    public static final String EMAIL = "EMAIL";
    public static final String CO_PLATFORM = "CO_PLATFORM";
    public static final String ORDER_DESC = "ORDER_DESC";
    public static final String MESSAGE_TYPE = "MESSAGE_TYPE";
    public static final String TRANSACTION_KO = "TRANSACTION_KO";
    public static final String TRANSACTION_OK = "TRANSACTION_OK";
    public static final String MAC = "MAC";
    public static final String TRANSACTION_TYPE = "TRANSACTION_TYPE";
    public static final String TRANSACTION_TIME = "TRANSACTION_TIME";
    public static final String TRANSACTION_DATE = "TRANSACTION_DATE";
    public static final String AUTH_CODE = "AUTH_CODE";
    /**
     * From here the values switch from upper-case names to mixed-case names; lookups compare the
     * string exactly, so the case must be kept.
     */
    public static final String OPERATION_ID = "idOperazione";
    public static final String MESSAGE = "messaggio";
    public static final String CODE = "codice";
    public static final String RESPONSE = "RESPONSE";
    /**
     * The value starts with a dollar sign; it is kept as written.
     */
    public static final String CARD_TYPE = "$BRAND";

    //QP
    public static final String CLIENT_TYPE = "clientType";
    public static final String COUNTRY = "country";
    public static final String REGION = "region";
    public static final String PRODUCT_TYPE = "productType";
    public static final String LIABILITY_SHIFT = "liabilityShift";
    public static final String EXTRA_KEYS = "extraKeys";
    public static final String ENVIRONMENT = "environment";
    public static final String TIMESTAMP = "timeStamp";
    public static final String MERCHANT_NUMBER = "merchantnumber";

    // Common
    public static final String ALIAS = "alias";

}
