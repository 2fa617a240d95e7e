/*
 * Response listing contracts in summary form, read from the JSON array under the key contratti.
 */
package it.evroza.xpay.Models.WebApi.Responses.GestioneContratti;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Responses.ApiBaseResponse;

public class ApiQueryContrattiResponse extends ApiBaseResponse {

    @SerializedName("contratti")
    private Contract[] contracts;

    public ApiQueryContrattiResponse(String esito, String idOperazione, String timeStamp, String mac) {
        super(esito, idOperazione, timeStamp, mac);
    }

    /**
     * Stays null when the object is built through the constructor, which does not set the array.
     */
    public Contract[] getContracts() {
        return contracts;
    }

}
