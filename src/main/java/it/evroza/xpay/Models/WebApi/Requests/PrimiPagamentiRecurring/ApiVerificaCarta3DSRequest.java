/*
 * Holds a nonce together with contract details for a request that Gson writes under the
 * SerializedName keys, and no card data or amount appears here. The constructor keeps the strings
 * as given and turns contractExpiry into a dd/MM/yyyy string. The shop login goes to
 * ApiBaseRequest. Only the nonce field carries a MacParameter priority, set to 2.
 */
package it.evroza.xpay.Models.WebApi.Requests.PrimiPagamentiRecurring;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ApiVerificaCarta3DSRequest extends ApiBaseRequest {

    @SerializedName("xpayNonce")
    @MacParameter(priority=2)
    private String nonce;

    @SerializedName("numeroContratto")
    private String nContract;

    @SerializedName("codiceGruppo")
    private String groupCode;

    /**
     * This is held as already formatted text, so getContractExpire returns the string and not a
     * Date.
     */
    @SerializedName("scadenzaContratto")
    private String contractExpire;

    @SerializedName("mail")
    private String email;

    @SerializedName("descrizione")
    private String description;

    @SerializedName("codiceFiscale")
    private String taxCode;

    /**
     * contractExpiry must not be null, since it is formatted with no check. The other arguments are stored
     * as given.
     */
    public ApiVerificaCarta3DSRequest(String shopLogin,
                                      String nonce,
                                      String nContract,
                                      String groupCode,
                                      Date contractExpiry,
                                      String mail,
                                      String description,
                                      String taxCode
    ) {
        super(shopLogin);
        this.nonce = nonce;
        this.nContract = nContract;
        this.groupCode = groupCode;
        // A formatter made per call avoids sharing a SimpleDateFormat across threads. In the
        // default time zone, a date of 1 July formats as 01/07/ and then the year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        contractExpire = dateFormat.format(contractExpiry);
        email = mail;
        this.description = description;
        this.taxCode = taxCode;
    }

    public String getContractExpire() {
        return contractExpire;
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
