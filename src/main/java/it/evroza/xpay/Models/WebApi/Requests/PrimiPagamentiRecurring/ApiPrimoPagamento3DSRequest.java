/*
 * Assembles the fields of a request that pairs a nonce with contract, transaction and payment
 * data, for Gson to write under the SerializedName keys. The constructor stores its arguments as
 * given, except contractExpiry, which it turns into a day/month/year string. The shop login goes
 * to ApiBaseRequest. Five fields carry MacParameter priorities, numbered 2 to 6 in declaration
 * order, and five carry no annotation.
 */
package it.evroza.xpay.Models.WebApi.Requests.PrimiPagamentiRecurring;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ApiPrimoPagamento3DSRequest extends ApiBaseRequest {

    @SerializedName("numeroContratto")
    @MacParameter(priority=2)
    private String nContract;

    /**
     * groupCode sits between nContract and codTrans but has no MacParameter, so it has no priority
     * among the annotated fields.
     */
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

    @SerializedName("xpayNonce")
    @MacParameter(priority=6)
    private String nonce;

    /**
     * This is stored as the formatted string rather than as a Date, so both the JSON value and
     * getContractExpires give text.
     */
    @SerializedName("scadenzaContratto")
    private String contractExpires;

    @SerializedName("mail")
    private String email;

    @SerializedName("descrizione")
    private String description;

    @SerializedName("codiceFiscale")
    private String taxCode;

    /**
     * Apart from contractExpiry, no argument is checked, and null strings are stored as null.
     */
    public ApiPrimoPagamento3DSRequest(String shopLogin,
                                       String nContract,
                                       String groupCode,
                                       String codTrans,
                                       long amount,
                                       int currency,
                                       String nonce,
                                       Date contractExpiry,
                                       String mail,
                                       String description,
                                       String taxCode
    )
    {
        super(shopLogin);
        this.nContract = nContract;
        this.groupCode = groupCode;
        this.codTrans = codTrans;
        this.amount = amount;
        this.currency = currency;
        this.nonce = nonce;
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe and
        // must not be shared. It uses the default time zone, so a contractExpiry near midnight can format
        // as a different day in another zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // Day and month are zero-padded, so day 5 of month 3 becomes "05/03/" followed by the
        // four-digit year. A null contractExpiry throws here.
        contractExpires = dateFormat.format(contractExpiry);
        // The mail parameter lands in the field named email, which Gson writes under the key mail.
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
    public String getDescription() {
        return description;
    }
    public String getEmail() {
        return email;
    }
    public String getGroupCode() {
        return groupCode;
    }
    public String getNContract() {
        return nContract;
    }
    public String getNonce() {
        return nonce;
    }
    public String getTaxCode() {
        return taxCode;
    }
}
