/*
 * Carries a single contract number plus the alias passed up to the base request, and exposes the
 * number only through a getter.
 */
package it.evroza.xpay.Models.WebApi.Requests.GestioneContratti;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiCancellaContrattoRequest extends ApiBaseRequest {
    /**
     * Gson writes this under numeroContratto, and its MacParameter priority is 2.
     */
    @SerializedName("numeroContratto")
    @MacParameter(priority = 2)
    private String nContract;

    public ApiCancellaContrattoRequest(String alias, String nContract) {
        super(alias);
        this.nContract = nContract;
    }

    public String getNContract() {
        return nContract;
    }
}
