/*
 * Collects raw card data from a Card and contract details into a request object for Gson to write
 * under the SerializedName keys. The constructor copies pan, expiry and cvc, stores the contract
 * strings as given and turns contractExpiry into a dd/MM/yyyy string. The shop login goes to
 * ApiBaseRequest. Only the three card fields carry MacParameter priorities, 2 to 4 in declaration
 * order, matching ApiCreaNonceVerificaCartaRequest.
 */
package it.evroza.xpay.Models.WebApi.Requests.PrimiPagamentiRecurring;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.Card;
import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ApiVerificaCartaSSLRequest extends ApiBaseRequest  {

    @SerializedName("pan")
    @MacParameter(priority=2)
    private String pan;

    @SerializedName("scadenza")
    @MacParameter(priority=3)
    private String expire;

    @SerializedName("cvv")
    @MacParameter(priority=4)
    private String cvc;

    /**
     * From here down, no field has a MacParameter priority.
     */
    @SerializedName("numeroContratto")
    private String nContract;

    @SerializedName("codiceGruppo")
    private String groupCode;

    @SerializedName("scadenzaContratto")
    private String contractExpire;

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
    public ApiVerificaCartaSSLRequest(String shopLogin,
                                      Card card,
                                      String nContract,
                                      String groupCode,
                                      Date contractExpiry,
                                      String mail,
                                      String description,
                                      String taxCode
    ) {
        super(shopLogin);
        this.pan = card.getPan();
        this.expire = card.getExpiry();
        this.cvc = card.getCvc();
        this.nContract = nContract;
        this.groupCode = groupCode;
        // The formatter is local to the call, and the result depends on the default time zone. For
        // example, a Date of 15 November becomes 15/11/ followed by the year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        contractExpire = dateFormat.format(contractExpiry);
        // The mail parameter is kept in email and serialized under the key mail.
        email = mail;
        this.description = description;
        this.taxCode = taxCode;
    }

    public String getContractExpire() {
        return contractExpire;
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
    public String getNContract() {
        return nContract;
    }
    public String getPan() {
        return pan;
    }
    public String getTaxCode() {
        return taxCode;
    }
}
