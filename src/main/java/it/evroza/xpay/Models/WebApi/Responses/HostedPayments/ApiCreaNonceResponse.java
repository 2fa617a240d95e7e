/*
 * Response to a nonce-creation request, carrying the nonce under the key xpayNonce and an HTML
 * fragment under the key html.
 */
package it.evroza.xpay.Models.WebApi.Responses.HostedPayments;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Responses.ApiBaseResponse;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiCreaNonceResponse extends ApiBaseResponse {

    @SerializedName("xpayNonce")
    @MacParameter(priority = 3, skipIfNull = true)
    private String nonce;

    /**
     * This field has no MacParameter, and only Gson sets it, since the constructor does not.
     */
    @SerializedName("html")
    private String htmlFromApi;

    public ApiCreaNonceResponse(String esito, String idOperazione, String timeStamp, String nonce, String mac) {
        super(esito, idOperazione, timeStamp, mac);
        this.nonce = nonce;
    }

    public String getHtmlFromApi() {
        return htmlFromApi;
    }

    public String getNonce() {
        return nonce;
    }

}
