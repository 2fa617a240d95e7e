/*
 * Builds a card payment body from a Card plus amount, currency, transaction code and customer
 * details. Transaction code, PAN, expiry, CVV, amount and currency carry MAC priorities 2 through
 * 7 in declaration order. Email, name and surname are serialized but untagged. The single
 * constructor copies all values in, and getters expose them.
 */
package it.evroza.xpay.Models.WebApi.Requests.PagamentiSincroni;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.Card;
import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiPagaMOTORequest extends ApiBaseRequest {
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
    /**
     * currency is an int code here, unlike the String currency of ApiGooglePayRequest.
     */
    @SerializedName("divisa")
    @MacParameter(priority = 7)
    private int currency;
    /**
     * mail, nome and cognome have no MacParameter, so they carry no MAC priority.
     */
    @SerializedName("mail")
    private String email;
    @SerializedName("nome")
    private String name;
    @SerializedName("cognome")
    private String surname;

    /**
     * card must be non-null, since its getters are called directly. email, name and surname are
     * stored as given, with no checks, so null passes through.
     */
    public ApiPagaMOTORequest(String alias, String codTrans, Card card, long amount, int currency, String email, String name, String surname) {
        super(alias);
        this.codTrans = codTrans;
        this.pan = card.getPan();
        this.expire = card.getExpiry();
        this.cvc = card.getCvc();
        this.amount = amount;
        this.currency = currency;
        this.email = email;
        this.name = name;
        this.surname = surname;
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

    public String getEmail() {
        return email;
    }

    public String getExpire() {
        return expire;
    }

    public String getName() {
        return name;
    }

    public String getPan() {
        return pan;
    }

    public String getSurname() {
        return surname;
    }
}
