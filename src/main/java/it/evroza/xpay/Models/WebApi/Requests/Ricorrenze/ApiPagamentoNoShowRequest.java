/*
 * Carries the contract number, transaction code, amount, currency, expiry and group code of a
 * request, each sent under the JSON name in its @SerializedName. The constructor passes the alias
 * to the base class, copies the rest and builds expire from year and month. Plain getters read
 * every field back.
 */
package it.evroza.xpay.Models.WebApi.Requests.Ricorrenze;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.Utils.GenericUtils;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiPagamentoNoShowRequest extends ApiBaseRequest
{
    @SerializedName(value = "numeroContratto")
    @MacParameter(priority = 2)
    private String      nContract;
    @SerializedName(value = "codiceTransazione")
    @MacParameter(priority = 3)
    private String      codTrans;
    @SerializedName(value = "importo")
    @MacParameter(priority = 4)
    private long        amount;
    @SerializedName(value = "divisa")
    @MacParameter(priority = 5)
    private int         currency;
    @SerializedName(value = "scadenza")
    @MacParameter(priority = 6)
    private String      expire;
    @SerializedName(value = "codiceGruppo")
    private String      groupCode;

    public ApiPagamentoNoShowRequest(String alias, String nContract, String codTrans, long amount, int currency, int month, int year, String groupCode) {
        super(alias);
        this.nContract    = nContract;
        this.codTrans     = codTrans;
        this.amount       = amount;
        this.currency     = currency;
        // The year's digits come before the month text, e.g. year 2026 and month 11 give "2026"
        // followed by addZeroToDate("11").
        this.expire       = year+GenericUtils.addZeroToDate(String.valueOf(month));
        this.groupCode    = groupCode;
    }

    public long getAmount() { return amount; }
    public String getCodTrans() { return codTrans; }
    public int getCurrency() { return currency; }
    public String getExpire() { return expire; }
    public String getGroupCode() { return groupCode; }
    public String getNContract() { return nContract; }
}
