/*
 * Gathers card details and payment figures into one request object whose fields Gson writes under
 * the SerializedName keys. The constructor copies everything in once, and the getters expose only
 * the three payment values.
 */
package it.evroza.xpay.Models.WebApi.Requests.PrimiPagamentiRecurring;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.Card;
import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiCreaNoncePrimoPagamento3DSRequest extends ApiBaseRequest {

    @SerializedName("urlNotifica")
    private String notificationUrl;

    @SerializedName("urlRisposta")
    private String resultUrl = "https://sdk.xpay.it/result";

    @SerializedName("pan")
    private String pan;

    @SerializedName("scadenza")
    private String expire;

    @SerializedName("cvv")
    private String cvc;

    /**
     * The MacParameter priorities here run opposite to declaration order: codTrans has 2, currency
     * 3 and amount 4.
     */
    @SerializedName("importo")
    @MacParameter(priority=4)
    private long amount;

    @SerializedName("divisa")
    @MacParameter(priority=3)
    private int currency;

    @SerializedName("codiceTransazione")
    @MacParameter(priority=2)
    private String codTrans;

    /**
     * card must be non-null, since its getters are called without a check. amount is a long and
     * has no range check.
     */
    public ApiCreaNoncePrimoPagamento3DSRequest(String shopLogin, Card card, long amount, int currency, String codTrans){
        super(shopLogin);
        this.pan = card.getPan();
        this.expire = card.getExpiry();
        this.cvc = card.getCvc();
        this.amount = amount;
        this.currency = currency;
        this.codTrans = codTrans;
    }

    public long getAmount() {
        return amount;
    }

    public String getCodTrans() {
        return codTrans;
    }

    public int getCurrency() {
        return currency;
    }

}
