package it.evroza.xpay.Models.WebApi.Requests.PagamentiSincroni;

import serialization.JsonField;

import it.evroza.xpay.Models.Card;
import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

/**
 * Card payment with buyer details. MAC priorities 2 to 7 follow declaration order, from
 * transaction code through currency.
 */
public class ApiPagaMOTORequest extends ApiBaseRequest {
    @JsonField("codiceTransazione")
    @MacParameter(priority = 2)
    private String codTrans;
    @JsonField("pan")
    @MacParameter(priority = 3)
    private String pan;
    @JsonField("scadenza")
    @MacParameter(priority = 4)
    private String expire;
    @JsonField("cvv")
    @MacParameter(priority = 5)
    private String cvc;
    @JsonField("importo")
    @MacParameter(priority = 6)
    private long amount;
    @JsonField("divisa")
    @MacParameter(priority = 7)
    private int currency;
    /**
     * email, name and surname are serialized but have no MacParameter.
     */
    @JsonField("mail")
    private String email;
    @JsonField("nome")
    private String name;
    @JsonField("cognome")
    private String surname;

    public ApiPagaMOTORequest(String alias, String codTrans, Card card, long amount, int currency, String email, String name, String surname) {
        super(alias);
        this.codTrans = codTrans;
        // card must not be null. PAN, expiry and CVV are read once here, so later changes to card
        // are not seen.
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
