/*
 * Holds one contract number next to the alias, which the constructor hands to the base request; it
 * keeps no other state.
 */
package it.evroza.xpay.Models.WebApi.Requests.GestioneContratti;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiAbilitaContrattoRequest extends ApiBaseRequest {
    /**
     * Sent under the JSON key numeroContratto and tagged with MAC priority 2.
     */
    @SerializedName("numeroContratto")
    @MacParameter(priority = 2)
    private String nContract;

    public ApiAbilitaContrattoRequest(String alias, String nContract) {
        super(alias);
        this.nContract = nContract;
    }

    public String getNContract() {
        return nContract;
    }
}
