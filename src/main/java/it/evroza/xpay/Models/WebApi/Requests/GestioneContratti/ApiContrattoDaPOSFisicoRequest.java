/*
 * Wraps one ContractPOS under the JSON key contratto, with the alias handed to the base request.
 */
package it.evroza.xpay.Models.WebApi.Requests.GestioneContratti;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacGroup;

public class ApiContrattoDaPOSFisicoRequest extends ApiBaseRequest {
    /**
     * This field is tagged MacGroup rather than MacParameter. The priorities sit on the fields
     * inside ContractPOS, and they start at 2.
     */
    @SerializedName("contratto")
    @MacGroup
    private ContractPOS contractPOS;

    public ApiContrattoDaPOSFisicoRequest(String alias, ContractPOS contractPOS) {
        super(alias);
        this.contractPOS = contractPOS;
    }

    public ContractPOS getContractPOS() {
        return contractPOS;
    }
}
