/*
 * Request carrying a tax code, a hashPan and a group code on top of the shared base fields. The
 * tax code and hashPan take MacParameter priorities 2 and 3, while the group code is only
 * serialized as codiceGruppo and has no priority.
 */
package it.evroza.xpay.Models.WebApi.Requests.ControlliSicurezza;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiControllaEsistenzaCFPanRequest extends ApiBaseRequest {

    @SerializedName("codiceFiscale")
    @MacParameter(priority = 2)
    private String taxCode;

    @SerializedName("hashPan")
    @MacParameter(priority = 3)
    private String hashPan;

    @SerializedName("codiceGruppo")
    private String groupCode;


    /**
     * Arguments are stored as given, with no checks.
     */
    public ApiControllaEsistenzaCFPanRequest(String alias, String taxCode, String hashPan, String groupCode) {
        super(alias);
        this.taxCode = taxCode;
        this.hashPan = hashPan;
        this.groupCode = groupCode;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getHashPan() {
        return hashPan;
    }

    public String getTaxCode() {
        return taxCode;
    }
}
