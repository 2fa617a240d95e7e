/*
 * Request carrying a transaction code, a currency and an amount on top of the shared base fields,
 * with MacParameter priorities 2, 3 and 4 following declaration order.
 */
package it.evroza.xpay.Models.WebApi.Requests.BackOffice;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiStornaRequest extends ApiBaseRequest {
    @SerializedName("codiceTransazione")
    @MacParameter(priority = 2)
    private String codTrans;

    @SerializedName("divisa")
    @MacParameter(priority = 3)
    private int currency;

    @SerializedName("importo")
    @MacParameter(priority = 4)
    private int amount;

    /**
     * Currency comes before amount here, the reverse of ApiContabilizzaRequest's constructor; both
     * are int, so swapped arguments still compile.
     */
    public ApiStornaRequest(String alias, String codTrans, int currency, int amount) {
        super(alias);
        this.codTrans = codTrans;
        this.currency = currency;
        this.amount = amount;
    }


    public int getAmount() {
        return amount;
    }

    public String getCodTrans() {
        return codTrans;
    }

    public int getCurrency() {
        return currency;
    }
}
