/*
 * Carries a transaction code, amount, currency and nonce, each under its JSON name and tagged with
 * @MacParameter priorities 2 through 5 in declaration order. Unlike the contract-based requests,
 * it has no contract number, expiry or group code.
 */
package it.evroza.xpay.Models.WebApi.Requests.Ricorrenze;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiPagamentoRicorrente3DSRequest extends ApiBaseRequest
{
    @SerializedName(value = "codiceTransazione")
    @MacParameter(priority = 2)
    private String      codTrans;
    @SerializedName(value = "importo")
    @MacParameter(priority = 3)
    private long        amount;
    @SerializedName(value = "divisa")
    @MacParameter(priority = 4)
    private int         currency;
    @SerializedName(value = "xpayNonce")
    @MacParameter(priority = 5)
    private String      nonce;

    /**
     * Every argument is stored as given, and no field is derived.
     */
    public ApiPagamentoRicorrente3DSRequest(String alias, String codTrans, long amount, int currency, String nonce) 
    {
        super(alias);
        this.codTrans     = codTrans;
        this.amount       = amount;
        this.currency     = currency;
        this.nonce        = nonce;

    }

    public long getAmount() { return amount; }
    public String getCodTrans() { return codTrans; }
    public int getCurrency() { return currency; }
    public String getNonce() { return nonce; }
}
