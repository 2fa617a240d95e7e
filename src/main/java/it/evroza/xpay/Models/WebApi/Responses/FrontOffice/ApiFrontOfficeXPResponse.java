/*
 * Holds the outcome of a front-office payment in the form whose JSON keys are upper-case, such as
 * TRANSACTION_ID, RESPONSE and AMOUNT. Five fields carry MacParameter priorities 1 to 5 and have
 * explicit keys. Gson reads every other field under its own Java name. The amount arrives as text,
 * and getNumericAmount turns it into a number on demand.
 */
package it.evroza.xpay.Models.WebApi.Responses.FrontOffice;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.WebApi.Annotations.MacParameter;

import java.util.Date;
import java.util.HashMap;

public class ApiFrontOfficeXPResponse extends ApiFrontOfficeBaseResponse {

    /**
     * This field has no SerializedName, so Gson reads it from a key named terminalId. The JSON key
     * TERMINAL_ID fills merchantNumber instead.
     */
    private String terminalId;

    @SerializedName("TRANSACTION_ID")
    @MacParameter(priority = 2)
    private String transactionId;

    @SerializedName("RESPONSE")
    @MacParameter(priority = 3)
    private String response;

    private String authCode;
    private Date transactionDate;
    private String cardType;

    /**
     * Because this is an int, a missing or null value read by Gson leaves 0 rather than null.
     */
    @SerializedName("CURRENCY")
    @MacParameter(priority = 5)
    private int currency;

    private String transactionType;

    /**
     * Kept as the text received; getNumericAmount parses it again on each call.
     */
    @SerializedName("AMOUNT")
    @MacParameter(priority = 4)
    private String amount;
    private String region;
    private String country;
    private String productType;
    private String liabilityShift;
    private String email;
    private String language;

    /**
     * Despite its name, this is the field that receives the JSON key TERMINAL_ID, and it carries
     * MAC priority 1.
     */
    @SerializedName("TERMINAL_ID")
    @MacParameter(priority = 1)
    private String merchantNumber;
    private HashMap<String, String> extraParameters;

    public ApiFrontOfficeXPResponse(String terminalId, String transactionId, String response,
                                    String authCode, Date transactionDate, String cardType,
                                    int currency, String transactionType, String amount, String region,
                                    String country, String productType, String liabilityShift,
                                    String mac, String email, String language, String merchantNumber, HashMap<String, String> extraParameters) {
        super(mac);
        this.terminalId = terminalId;
        this.transactionId = transactionId;
        this.response = response;
        this.authCode = authCode;
        this.transactionDate = transactionDate;
        this.cardType = cardType;
        this.currency = currency;
        this.transactionType = transactionType;
        this.amount = amount;
        this.region = region;
        this.country = country;
        this.productType = productType;
        this.liabilityShift = liabilityShift;
        this.email = email;
        this.language = language;
        this.merchantNumber = merchantNumber;
        this.extraParameters = extraParameters;
    }

    /**
     * Short form with no MAC: every field other than the two identifiers stays null, and currency
     * stays 0.
     */
    public ApiFrontOfficeXPResponse(String terminalId, String transactionId) {
        super(null);
        this.terminalId = terminalId;
        this.transactionId = transactionId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getResponse() {
        return response;
    }

    public String getAuthCode() {
        return authCode;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public String getCardType() {
        return cardType;
    }

    public int getCurrency() {
        return currency;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Parses the text amount as a base-10 long on each call, so 1500 becomes 1500L. A null, empty,
     * decimal or oversized value throws NumberFormatException.
     */
    public long getNumericAmount() {
        return Long.parseLong(amount);
    }

    public String getRegion() {
        return region;
    }

    public String getCountry() {
        return country;
    }

    public String getProductType() {
        return productType;
    }

    public String getLiabilityShift() {
        return liabilityShift;
    }

    public String getEmail() {
        return email;
    }

    public String getLanguage() {
        return language;
    }

    public String getMerchantNumber() {
        return merchantNumber;
    }

    public HashMap<String, String> getExtraParameters() {
        return extraParameters;
    }
}
