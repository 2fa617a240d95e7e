/*
 * Holds card details, amount, currency and transaction code, plus a fixed result URL and an
 * optional notification URL. Only the transaction code, currency and amount get MAC tags, with
 * priorities 2, 3 and 4. The card fields and both URLs go into the JSON body untagged.
 */
package it.evroza.xpay.Models.WebApi.Requests.HostedPayments;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.Card;
import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiCreaNonceRequest extends ApiBaseRequest {
    @SerializedName("urlRisposta")
    private String resultUrl = "https://sdk.payments.example/result";
    @SerializedName("pan")
    private String pan;
    @SerializedName("scadenza")
    private String expire;
    @SerializedName("cvv")
    private String cvc;
    @SerializedName("importo")
    @MacParameter(priority = 4)
    private long amount;
    /**
     * Unlike ApiPagaMOTORequest, currency here ranks before amount in MAC priority.
     */
    @SerializedName("divisa")
    @MacParameter(priority = 3)
    private int currency;
    @SerializedName("codiceTransazione")
    @MacParameter(priority = 2)
    private String codTrans;
    @SerializedName("urlNotifica")
    private String notificationUrl;


    /**
     * card must be non-null. Its pan, expiry and CVC strings are copied into separate fields at
     * construction, so reassigning them on the Card later does not reach this request.
     */
    public ApiCreaNonceRequest(String alias, Card card, long amount, int currency, String codTrans) {
        super(alias);
        this.pan = card.getPan();
        this.expire = card.getExpiry();
        this.cvc = card.getCvc();
        this.amount = amount;
        this.currency = currency;
        this.codTrans = codTrans;
    }

    /**
     * Delegates to the five-argument constructor and then sets notificationUrl; when the other
     * constructor is used, that field stays null.
     */
    public ApiCreaNonceRequest(String alias, Card card, long amount, int currency, String codTrans, String urlNotifica) {
        this(alias, card, amount, currency, codTrans);
        this.notificationUrl = urlNotifica;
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
