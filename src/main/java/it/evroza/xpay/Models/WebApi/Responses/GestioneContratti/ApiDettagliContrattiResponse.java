/*
 * Response listing detailed contracts, which Gson reads from the JSON array under the key
 * contratti.
 */
package it.evroza.xpay.Models.WebApi.Responses.GestioneContratti;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Responses.ApiBaseResponse;

public class ApiDettagliContrattiResponse extends ApiBaseResponse {

    @SerializedName("contratti")
    private ContractDetails[] contractDetails;

    public ApiDettagliContrattiResponse(String esito, String idOperazione, String timeStamp, String mac) {
        super(esito, idOperazione, timeStamp, mac);
    }

    /**
     * Null unless Gson filled it, because the constructor never sets the array; the array itself
     * is returned.
     */
    public ContractDetails[] getContractDetails() {
        return contractDetails;
    }
}
