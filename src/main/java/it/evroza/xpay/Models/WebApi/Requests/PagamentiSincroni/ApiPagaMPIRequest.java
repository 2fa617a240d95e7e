/*
 * Combines the card fields of a direct payment with four extra strings supplied by the caller:
 * eci, xid, cavv and ppo. Every field is tagged, with MAC priorities 2 through 11 in declaration
 * order, so field order matches priority order throughout. The constructor copies PAN, expiry and
 * CVV out of the Card and stores the rest as given, with only getters after it.
 */
package it.evroza.xpay.Models.WebApi.Requests.PagamentiSincroni;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.Card;
import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiPagaMPIRequest extends ApiBaseRequest {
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
     * eci, xid, cavv and ppo are stored verbatim; nothing here checks their length or format.
     */
    @SerializedName("eci")
    @MacParameter(priority = 8)
    private String eci;
    @SerializedName("xid")
    @MacParameter(priority = 9)
    private String xid;
    @SerializedName("cavv")
    @MacParameter(priority = 10)
    private String cavv;
    @SerializedName("ppo")
    @MacParameter(priority = 11)
    private String ppo;

    /**
     * Of the nine arguments, four are consecutive Strings after currency. Passing them in the
     * wrong order still compiles but puts values under the wrong keys and priorities. card must be
     * non-null.
     */
    public ApiPagaMPIRequest(String alias, String codTrans, Card card, long amount, int currency, String eci, String xid, String cavv, String ppo) {
        super(alias);
        this.codTrans = codTrans;
        this.pan = card.getPan();
        this.expire = card.getExpiry();
        this.cvc = card.getCvc();
        this.amount = amount;
        this.currency = currency;
        this.eci = eci;
        this.xid = xid;
        this.cavv = cavv;
        this.ppo = ppo;
    }

    public long getAmount() {
        return amount;
    }

    public String getCavv() {
        return cavv;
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

    public String getEci() {
        return eci;
    }

    public String getExpire() {
        return expire;
    }

    public String getPan() {
        return pan;
    }

    public String getPpo() {
        return ppo;
    }

    public String getXid() {
        return xid;
    }
}
