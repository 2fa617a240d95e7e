/*
 * Result of a Google Pay payment call, adding fields with Italian JSON keys mapped to English
 * names on top of the shared outcome fields. All values are kept as strings. getDate is the only
 * accessor that converts its value, and it parses the date text again on each call.
 */
package it.evroza.xpay.Models.WebApi.Responses.GooglePay;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Responses.ApiBaseResponse;
import it.evroza.xpay.Utils.XPayLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ApiGooglePayResponse extends ApiBaseResponse {

    @SerializedName("codiceAutorizzazione")
    private String authorizationCode;

    @SerializedName("brand")
    private String brand;

    @SerializedName("codiceConvenzione")
    private String conventionCode;

    @SerializedName("data")
    private String date;

    @SerializedName("nazione")
    private String nation;

    @SerializedName("ppo")
    private String ppo;

    @SerializedName("tipoProdotto")
    private String productType;

    @SerializedName("regione")
    private String region;

    @SerializedName("ora")
    private String time;

    public ApiGooglePayResponse(String esito, String idOperazione, String timeStamp, String mac) {
        super(esito, idOperazione, timeStamp, mac);
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getBrand() {
        return brand;
    }

    public String getConventionCode() {
        return conventionCode;
    }

    /**
     * Returns null when no date was received or when the text does not fit the pattern. A parse
     * failure is logged, not thrown.
     */
    public Date getDate() {
        if (date != null) {
            try {
                // A new formatter on each call avoids sharing SimpleDateFormat, which is not
                // thread-safe. The pattern expects day/month/year, then hours, minutes and seconds
                // separated by dots, read in the default time zone. parse ignores any text after
                // the match.
                return new SimpleDateFormat("dd/MM/yyyy HH.mm.ss").parse(date);
            } catch (ParseException e) {
                XPayLogger.logError(e.getMessage());
                return null;
            }
        }

        return null;
    }

    public String getNation() {
        return nation;
    }

    public String getPpo() {
        return ppo;
    }

    public String getProductType() {
        return productType;
    }

    public String getRegion() {
        return region;
    }

    public String getTime() {
        return time;
    }

}
