package it.evroza.xpay.Models.WebApi.Responses.GestioneContratti;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Responses.ApiBaseResponse;

public class ApiDettagliContrattiResponse extends ApiBaseResponse {

    @SerializedName("contratti")
    private ContractDetails[] contractDetails;

    /**
     * Never sets contractDetails, so it stays null for objects built here.
     */
    public ApiDettagliContrattiResponse(String codeResult, String message, String errorCode, String mac) {
        super(codeResult, message, errorCode, mac);
    }

    /**
     * Returns the held array, not a copy.
     */
    public ContractDetails[] getContractDetails() {
        return contractDetails;
    }
}
