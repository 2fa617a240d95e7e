/*
 * Carries only a pan and an amount, sent under their JSON names with @MacParameter priorities 2
 * and 3, alongside the alias passed to the base class.
 */
package it.evroza.xpay.Models.WebApi.Requests.Varie;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiVerificaDCCRequest extends ApiBaseRequest
{
    @SerializedName(value = "pan")
    @MacParameter(priority = 2)
    private String pan;
    @SerializedName(value = "importo")
    @MacParameter(priority = 3)
    private long amount;

    public ApiVerificaDCCRequest(String alias, String pan, long amount) 
    {
        super(alias);
        this.pan    = pan;
        this.amount = amount;
    }

    public long getAmount() { return amount; }

    public String getPan() { return pan; }
}
