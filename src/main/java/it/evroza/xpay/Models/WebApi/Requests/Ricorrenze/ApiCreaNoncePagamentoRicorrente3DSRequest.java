/*
 * Carries the contract number, transaction code, amount, currency, expiry and group code of a
 * request, each serialized by Gson under the Italian JSON name in its @SerializedName. The
 * constructor passes the alias to the base class, copies the other arguments and builds expire
 * from year and month. Getters read back every field except resultUrl.
 */
package it.evroza.xpay.Models.WebApi.Requests.Ricorrenze;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.Utils.GenericUtils;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiCreaNoncePagamentoRicorrente3DSRequest extends ApiBaseRequest
{
    @SerializedName(value = "urlRisposta")
    private String      resultUrl  = "https://sdk.example/result";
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
    private String      expire;
    @SerializedName(value = "codiceGruppo")
    @MacParameter(priority = 6)
    private String      groupCode;

    public ApiCreaNoncePagamentoRicorrente3DSRequest(String alias, String nContract, String codTrans, long amount, int currency, int month, int year, String groupCode) 
    {
        super(alias);
        this.nContract    = nContract;
        this.codTrans     = codTrans;
        this.amount       = amount;
        this.currency     = currency;
        // int plus String concatenates with the year first, e.g. year 2025 and month 3 give "2025"
        // followed by whatever addZeroToDate returns for "3".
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
