/*
 * Stores one contract number beside the alias passed to the base request; its fields, keys and
 * priority are the same as in ApiAbilitaContrattoRequest.
 */
package it.evroza.xpay.Models.WebApi.Requests.GestioneContratti;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiDisabilitaContrattoRequest extends ApiBaseRequest {
    /**
     * Serialized as numeroContratto, with MAC priority 2.
     */
    @SerializedName("numeroContratto")
    @MacParameter(priority = 2)
    private String nContract;

    public ApiDisabilitaContrattoRequest(String alias, String nContract) {
        super(alias);
        this.nContract = nContract;
    }

    public String getNContract() {
        return nContract;
    }
}
