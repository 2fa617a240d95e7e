package it.evroza.xpay.Models.WebApi.Responses.GestioneContratti;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Responses.ApiBaseResponse;

public class ApiQueryContrattiResponse extends ApiBaseResponse {

    @SerializedName("contratti")
    private Contract[] contracts;

    /**
     * Never sets contracts, so it is null for objects built here.
     */
    public ApiQueryContrattiResponse(String codeResult, String message, String errorCode, String mac) {
        super(codeResult, message, errorCode, mac);
    }

    /**
     * Returns the array as held, not a copy.
     */
    public Contract[] getContracts() {
        return contracts;
    }

}
