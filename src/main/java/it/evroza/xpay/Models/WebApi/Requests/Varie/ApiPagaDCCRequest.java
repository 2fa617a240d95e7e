/*
 * Carries a payment request that pairs an amount and currency with a second DCC amount and
 * currency, together with the card's pan, CVC and expiry and the accepted exchange rate. The main
 * constructor copies the card data out of the Card and stores the rate as its toString text. The
 * second constructor runs the first and then adds a nonce. Only codTrans, ticket and
 * exchangeRateAccepted carry @MacParameter priorities, 2 to 4. The amounts, card data and nonce
 * are serialized without one.
 */
package it.evroza.xpay.Models.WebApi.Requests.Varie;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.Card;
import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.Utils.Varie.DCCGenericUtils;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiPagaDCCRequest extends ApiBaseRequest
{
    @SerializedName(value = "codiceTransazione")
    @MacParameter(priority = 2)
    private String                          codTrans;
    @SerializedName(value = "ticket")
    @MacParameter(priority = 3)
    private String                          ticket;
    /**
     * amount and currency form one pair and dccAmount and dccCurrency the other. All four are
     * stored as given, independently of rate.
     */
    @SerializedName(value = "importo")
    private long                            amount;
    @SerializedName(value = "divisa")
    private int                             currency;
    @SerializedName(value = "importoDCC")
    private long                            dccAmount;
    @SerializedName(value = "divisaDCC")
    private int                             dccCurrency;
    @SerializedName(value = "pan")
    private String                          pan;
    @SerializedName(value = "cvv")
    private String                          cvc;
    @SerializedName(value = "scadenza")
    private String                          expire;
    @SerializedName(value = "tassoDiCambioAccettato")
    @MacParameter(priority = 4)
    private String                          exchangeRateAccepted;
    /**
     * nonce stays null unless the ten-argument constructor is used.
     */
    @SerializedName(value = "xpayNonce")
    private String                          nonce;

    public ApiPagaDCCRequest(String alias, String codTrans, String ticket, long amount, int currency, long dccAmount, int dccCurrency, Card card, DCCGenericUtils.ExchangeRate rate) 
    {
        super(alias);
        this.codTrans               = codTrans;
        this.ticket                 = ticket;
        this.amount                 = amount;
        this.currency               = currency;
        this.dccAmount              = dccAmount;
        this.dccCurrency            = dccCurrency;
        // card must be non-null because its getters are called directly. Only the three copied
        // strings are kept, not the Card itself.
        this.pan                    = card.getPan();
        this.cvc                    = card.getCvc();
        this.expire                 = card.getExpiry();
        // rate must be non-null. Only its toString text is stored and serialized, so that text
        // decides what is sent.
        this.exchangeRateAccepted   = rate.toString();
    }

    public long getAmount() { return amount; }
    public String getCodTrans() { return codTrans; }
    public int getCurrency() { return currency; }
    public String getCvc() { return cvc; }
    public long getDccAmount() { return dccAmount; }
    public int getDccCurrency() { return dccCurrency; }
    public String getExchangeRateAccepted() { return exchangeRateAccepted; }
    public String getExpire() { return expire; }
    public String getNonce() { return nonce; }
    public String getPan() { return pan; }

    public String getTicket() { return ticket; }

    public ApiPagaDCCRequest(String alias, String codTrans, String ticket, long amount, int currency, long dccAmount, int dccCurrency, Card card, DCCGenericUtils.ExchangeRate rate, String nonce) {
        // Delegating first puts every field of the nine-argument constructor in place before nonce
        // is set.
        this(alias, codTrans, ticket, amount, currency, dccAmount, dccCurrency, card, rate);
        this.nonce = nonce;
    }
}
