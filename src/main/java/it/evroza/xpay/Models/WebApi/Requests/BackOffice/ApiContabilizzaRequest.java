/*
 * Request carrying a transaction code, an amount and a currency on top of the shared base fields,
 * with MacParameter priorities 2, 4 and 3.
 */
package it.evroza.xpay.Models.WebApi.Requests.BackOffice;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiContabilizzaRequest extends ApiBaseRequest {

    @SerializedName("codiceTransazione")
    @MacParameter(priority = 2)
    private String codTrans;
    @SerializedName("importo")
    @MacParameter(priority = 4)
    private int amount;
    /**
     * Declared after amount yet given priority 3, below amount's 4, so declaration order and
     * priority order differ here.
     */
    @SerializedName("divisa")
    @MacParameter(priority = 3)
    private int currency;


    public ApiContabilizzaRequest(String alias, String codTrans, int amount, int currency) {
        super(alias);
        this.codTrans = codTrans;
        this.amount = amount;
        this.currency = currency;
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
