/*
 * Carries one Google Pay order. The key data and order go to the parent API request; this class
 * adds the secret key, terminal, merchant, country, environment, optional billing and shipping
 * JSON and a timeout that the presenter reads. setEnvironment also points the shared API base
 * domain at the chosen environment.
 */
package it.evroza.xpay.GooglePay;

import it.evroza.xpay.Models.WebApi.Requests.GooglePay.ApiGooglePayRequest;
import it.evroza.xpay.Utils.APIUrls;
import it.evroza.xpay.Utils.EnvironmentUtils;

import org.json.JSONObject;

public final class GooglePayRequest extends ApiGooglePayRequest {

    private String secretKey;
    private String terminalId;
    private String merchantName;
    private String country;
    /**
     * The constructor sets PROD here but does not touch APIUrls.BASE_DOMAIN; only setEnvironment
     * changes it.
     */
    private EnvironmentUtils.Environment selectedEnvironment;

    /**
     * Both stay null unless set, and are passed as they are to PaymentsUtil when the payment
     * request JSON is built.
     */
    private JSONObject billingParameters;
    private JSONObject shippingParameters;

    /**
     * Passed unchanged to ApiRequestUtils.doRequest by the presenter.
     */
    private int timeout;

    /**
     * Defaults to PROD and a timeout of 30000. Billing and shipping parameters start null.
     * orderId and amount go to the parent request, with the Google Pay currency.
     */
    public GooglePayRequest(String apiKey,String secretKey, String terminalId, String orderId,String country, long amount, String merchantName, String description) {
        super(apiKey, Constants.CURRENCY_CODE, orderId, amount);
        this.selectedEnvironment= EnvironmentUtils.Environment.PROD;
        this.timeout= 30000;
        this.secretKey= secretKey;
        this.merchantName= merchantName;
        this.terminalId= terminalId;
        this.country= country;
    }

    public JSONObject getBillingParameters() {
        return billingParameters;
    }

    public String getCountry(){
        return country;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public EnvironmentUtils.Environment getSelectedEnvironment() {
        return selectedEnvironment;
    }

    public JSONObject getShippingParameters() {
        return shippingParameters;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setBillingParameters(JSONObject billingParameters) {
        this.billingParameters = billingParameters;
    }

    /**
     * APIUrls.BASE_DOMAIN is static, so the choice applies to every request in the process, not
     * just this one. TEST and INTEG set the same domain, PROD takes it from APIUrls.prodDomain(),
     * and an environment without a case leaves the domain as it was.
     */
    public void setEnvironment(EnvironmentUtils.Environment environment){
        this.selectedEnvironment=environment;
        switch (environment){
            case TEST:
                APIUrls.BASE_DOMAIN = "https://int-ecommerce.nexi.it";
                break;
            case PROD:
                APIUrls.BASE_DOMAIN = APIUrls.prodDomain();
                break;
            case INTEG:
                APIUrls.BASE_DOMAIN = "https://int-ecommerce.nexi.it";
                break;
            case COLL:
                APIUrls.BASE_DOMAIN = "https://coll-ecommerce.nexi.it";
                break;
        }
    }

    public void setShippingParameters(JSONObject shippingParameters) {
        this.shippingParameters = shippingParameters;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
