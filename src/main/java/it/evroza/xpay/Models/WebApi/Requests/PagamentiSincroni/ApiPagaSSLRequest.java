/*
 * Holds the smallest card payment body: the transaction code, the PAN, expiry and CVV taken from a
 * Card, then amount and currency, tagged with MAC priorities 2 to 7 in declaration order. Its
 * fields, keys and priorities equal the first six of ApiPagaMOTORequest and ApiPagaMPIRequest,
 * with nothing added.
 */
package it.evroza.xpay.Models.WebApi.Requests.PagamentiSincroni;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.Card;
import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiPagaSSLRequest extends ApiBaseRequest {
    @SerializedName("codiceTransazione")
    @MacParameter(priority = 2)
    private String codTrans;
    @SerializedName("pan")
    @MacParameter(priority = 3)
    private String pan;
    @SerializedName("scadenza")
    @MacParameter(priority = 4)
    private String expire;
    @SerializedName("cvv")
    @MacParameter(priority = 5)
    private String cvc;
    @SerializedName("importo")
    @MacParameter(priority = 6)
    private long amount;
    @SerializedName("divisa")
    @MacParameter(priority = 7)
    private int currency;

    /**
     * The alias and codTrans are set first, then card is dereferenced, so a null Card throws
     * NullPointerException at the PAN copy.
     */
    public ApiPagaSSLRequest(String alias, String codTrans, Card card, long amount, int currency) {
        super(alias);
        this.codTrans = codTrans;
        this.pan = card.getPan();
        this.expire = card.getExpiry();
        this.cvc = card.getCvc();
        this.amount = amount;
        this.currency = currency;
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
