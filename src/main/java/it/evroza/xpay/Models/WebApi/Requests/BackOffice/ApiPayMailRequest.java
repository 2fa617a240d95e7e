/*
 * Request that adds a transaction code, a long amount, a timeout and a redirect url to the shared
 * base fields.
 */
package it.evroza.xpay.Models.WebApi.Requests.BackOffice;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiPayMailRequest extends ApiBaseRequest {
    @SerializedName("codiceTransazione")
    @MacParameter(priority = 2)
    private String codTrans;

    /**
     * Unlike the int amounts of the other requests, this amount is a long.
     */
    @SerializedName("importo")
    @MacParameter(priority = 3)
    private long amount;

    /**
     * Neither timeout nor redirectUrl carries a MacParameter; in this class and its base only
     * alias, codTrans, amount and the timestamp are annotated.
     */
    @SerializedName("timeout")
    private int timeout;

    @SerializedName("url")
    private String redirectUrl;

    public ApiPayMailRequest(String alias, String codTrans, long amount, int timeout, String redirectUrl) {
        super(alias);
        this.codTrans = codTrans;
        this.amount = amount;
        this.timeout = timeout;
        this.redirectUrl = redirectUrl;
    }

    public long getAmount() {
        return amount;
    }

    public String getCodTrans() {
        return codTrans;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public int getTimeout() {
        return timeout;
    }
}
