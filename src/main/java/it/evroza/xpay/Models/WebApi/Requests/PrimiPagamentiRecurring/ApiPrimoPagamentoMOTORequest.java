/*
 * Collects the data for a request that sends raw card details along with contract, transaction and
 * payment values, for Gson to write under the SerializedName keys. The constructor copies the
 * Card's three values, stores the other arguments as given and turns contractExpiry into a
 * day/month/year string. The shop login goes to ApiBaseRequest. Seven fields carry MacParameter
 * priorities from 2 to 8. The rest, such as groupCode and the contract details, carry none.
 */
package it.evroza.xpay.Models.WebApi.Requests.PrimiPagamentiRecurring;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.Card;
import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ApiPrimoPagamentoMOTORequest extends ApiBaseRequest {

    @SerializedName("numeroContratto")
    @MacParameter(priority=2)
    private String nContract;

    @SerializedName("codiceGruppo")
    private String groupCode;

    @SerializedName("codiceTransazione")
    @MacParameter(priority=3)
    private String codTrans;

    @SerializedName("importo")
    @MacParameter(priority=4)
    private long amount;

    @SerializedName("divisa")
    @MacParameter(priority=5)
    private int currency;

    @SerializedName("pan")
    @MacParameter(priority=6)
    private String pan;

    /**
     * expire has priority 8, while cvc, declared after it, has 7. Anything that ranks by priority
     * therefore puts cvc ahead of expire, unlike the field order.
     */
    @SerializedName("scadenza")
    @MacParameter(priority=8)
    private String expire;

    @SerializedName("cvv")
    @MacParameter(priority=7)
    private String cvc;

    @SerializedName("scadenzaContratto")
    private String contractExpires;

    @SerializedName("mail")
    private String email;

    @SerializedName("descrizione")
    private String description;

    @SerializedName("codiceFiscale")
    private String taxCode;

    /**
     * card and contractExpiry must both be non-null. card is dereferenced and contractExpiry is formatted with no
     * check.
     */
    public ApiPrimoPagamentoMOTORequest(String shopLogin,
                                        String nContract,
                                        String groupCode,
                                        String codTrans,
                                        long amount,
                                        int currency,
                                        Card card,
                                        Date contractExpiry,
                                        String mail,
                                        String description,
                                        String taxCode
    ) {
        super(shopLogin);
        this.nContract = nContract;
        this.groupCode = groupCode;
        this.codTrans = codTrans;
        this.amount = amount;
        this.currency = currency;
        this.pan = card.getPan();
        this.expire = card.getExpiry();
        this.cvc = card.getCvc();
        // The formatter uses the JVM's default time zone and locale, so the same Date can give a
        // different day on machines set to other zones. Day and month are two digits each, so 9
        // January gives 09/01/ and then the year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        contractExpires = dateFormat.format(contractExpiry);
        // The mail argument is stored in email and serialized under the key mail.
        email = mail;
        this.description = description;
        this.taxCode = taxCode;
    }

    public long getAmount() {
        return amount;
    }
    public String getCodTrans() {
        return codTrans;
    }
    public String getContractExpires() {
        return contractExpires;
    }
    public int getCurrency() {
        return currency;
    }
    public String getCvc() {
        return cvc;
    }
    public String getDescription() {
        return description;
    }
    public String getEmail() {
        return email;
    }
    public String getExpire() {
        return expire;
    }
    public String getGroupCode() {
        return groupCode;
    }
    public String getPan() {
        return pan;
    }
    public String getNContract() {
        return nContract;
    }
    public String getTaxCode() {
        return taxCode;
    }
}
