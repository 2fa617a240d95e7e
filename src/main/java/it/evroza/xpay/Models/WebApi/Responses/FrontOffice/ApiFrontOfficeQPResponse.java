/*
 * Holds the outcome of a front-office payment as Gson reads it from JSON, mapping Italian keys
 * such as importo, codTrans and esito onto English field names. Seven fields carry MacParameter
 * priorities 1 to 7. alias, brand, extraParameters and error have no key annotation, so Gson reads
 * them under their own field names. The result string drives isValid, and invalidateResponse can
 * force it to a failure value.
 */
package it.evroza.xpay.Models.WebApi.Responses.FrontOffice;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.WebApi.Annotations.MacParameter;

import java.util.HashMap;

public class ApiFrontOfficeQPResponse extends ApiFrontOfficeBaseResponse {

    private String alias;

    @SerializedName("importo")
    @MacParameter(priority = 3)
    private long amount;

    @SerializedName("codTrans")
    @MacParameter(priority = 1)
    private String codTrans;

    @SerializedName("divisa")
    @MacParameter(priority = 4)
    private String currency;

    private String brand;

    @SerializedName("esito")
    @MacParameter(priority = 2)
    private String result;

    @SerializedName("data")
    @MacParameter(priority = 5)
    private String date;

    @SerializedName("orario")
    @MacParameter(priority = 6)
    private String time;

    @SerializedName("codAut")
    @MacParameter(priority = 7)
    private String codAuth;

    private HashMap<String, String> extraParameters;

    /**
     * Neither constructor sets this, so it is filled only by Gson under the key error or through
     * setError.
     */
    private it.evroza.xpay.Models.Error error;

    public ApiFrontOfficeQPResponse(String alias, long amount, String codTrans, String currency, String brand, String mac, String result, String date, String time, String codAuth, HashMap<String, String> extraParameters) {
        super(mac);
        this.alias = alias;
        this.amount = amount;
        this.codTrans = codTrans;
        this.currency = currency;
        this.brand = brand;
        this.result = result;
        this.date = date;
        this.time = time;
        this.codAuth = codAuth;
        this.extraParameters = extraParameters;
    }

    /**
     * Short form with no MAC: currency, brand, result and the rest stay null, so isValid reports
     * false until result is set.
     */
    public ApiFrontOfficeQPResponse(String alias, String codTrans, long amount) {
        super(null);
        this.alias = alias;
        this.amount = amount;
        this.codTrans = codTrans;
    }

    public String getAlias() {
        return alias;
    }

    public long getAmount() {
        return amount;
    }

    public String getCodTrans() {
        return codTrans;
    }

    public String getCurrency() {
        return currency;
    }

    public String getBrand() {
        return brand;
    }

    public String getResult() {
        return result;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getCodAuth() {
        return codAuth;
    }

    public HashMap<String, String> getExtraParameters() {
        return extraParameters;
    }

    /**
     * After this call isValid returns false, whatever result held before.
     */
    public void invalidateResponse() {
        result = "KO";
    }

    /**
     * The comparison starts from the literal, so a null result gives false instead of throwing.
     * Only the exact text OK counts, so lower-case ok or OK with spaces is invalid.
     */
    public boolean isValid() {
        return "OK".equals(result);
    }

    public it.evroza.xpay.Models.Error getError() {
        return error;
    }

    public void setError(it.evroza.xpay.Models.Error error) {
        this.error = error;
    }
}
