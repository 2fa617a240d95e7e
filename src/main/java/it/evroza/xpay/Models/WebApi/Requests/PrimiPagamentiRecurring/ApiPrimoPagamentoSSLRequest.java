/*
 * Builds a request object that combines raw card data from a Card with contract, transaction and
 * payment values, and Gson writes each field under its SerializedName key. Construction is the
 * only step: the Card's pan, expiry and cvc are copied, contractExpiry becomes a dd/MM/yyyy
 * string, the rest are kept as passed and the shop login is handed to ApiBaseRequest. The
 * MacParameter fields and their priorities match ApiPrimoPagamentoMOTORequest field for field,
 * including cvc at 7 ahead of expire at 8.
 */
package it.evroza.xpay.Models.WebApi.Requests.PrimiPagamentiRecurring;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.Card;
import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ApiPrimoPagamentoSSLRequest extends ApiBaseRequest {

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

    /**
     * pan, cvc and expire take priorities 6, 7 and 8 in that order, even though expire is declared
     * before cvc.
     */
    @SerializedName("pan")
    @MacParameter(priority=6)
    private String pan;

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

    /**
     * Like groupCode, email, description and contractExpires, taxCode has no MacParameter and so
     * carries no priority.
     */
    @SerializedName("codiceFiscale")
    private String taxCode;

    /**
     * card and contractExpiry must not be null. Both are used directly, and a null contractExpiry throws when it
     * is formatted.
     */
    public ApiPrimoPagamentoSSLRequest(String shopLogin,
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
        // Each construction creates its own formatter, and it uses the default time zone, so the
        // formatted day depends on where the code runs. A Date on 31 December gives 31/12/ and
        // then the year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        contractExpires = dateFormat.format(contractExpiry);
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
