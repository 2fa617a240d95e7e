/*
 * Packs the three card values from a Card into a request object whose fields Gson writes under the
 * SerializedName keys. The shop login is passed up to ApiBaseRequest.
 */
package it.evroza.xpay.Models.WebApi.Requests.PrimiPagamentiRecurring;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.Card;
import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiCreaNonceVerificaCartaRequest extends ApiBaseRequest {

    /**
     * This is a fixed default with no setter, so each instance carries the same response URL.
     */
    @SerializedName("urlRisposta")
    private String resultUrl = "https://sdk.xpay.it/result";

    @SerializedName("pan")
    @MacParameter(priority=2)
    private String pan;

    @SerializedName("scadenza")
    @MacParameter(priority=3)
    private String expire;

    @SerializedName("cvv")
    @MacParameter(priority=4)
    private String cvc;

    /**
     * A null card throws on its first getter call.
     */
    public ApiCreaNonceVerificaCartaRequest(String shopLogin, Card card) {
        super(shopLogin);
        this.pan = card.getPan();
        this.expire = card.getExpiry();
        this.cvc = card.getCvc();
    }

    public String getCvc() {
        return cvc;
    }

    public String getExpire() {
        return expire;
    }

    public String getPan() {
        return pan;
    }

}
