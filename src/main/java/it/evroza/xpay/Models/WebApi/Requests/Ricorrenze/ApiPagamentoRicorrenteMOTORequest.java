/*
 * Carries the contract number, transaction code, amount, currency and expiry of a request, each
 * with a JSON name and a @MacParameter priority from 2 to 6 in declaration order. Unlike the other
 * contract-based requests here, it has no group code field.
 */
package it.evroza.xpay.Models.WebApi.Requests.Ricorrenze;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.Utils.GenericUtils;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiPagamentoRicorrenteMOTORequest extends ApiBaseRequest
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

    /**
     * month and year are not kept. Only the combined expire string remains, and getExpire is the
     * only way to read it.
     */
    public ApiPagamentoRicorrenteMOTORequest(String alias, String nContract, String codTrans, long amount, int currency, int month, int year) {
        super(alias);
        this.nContract    = nContract;
        this.codTrans     = codTrans;
        this.amount       = amount;
        this.currency     = currency;
        // The year comes first, then addZeroToDate applied to the month's decimal string, e.g.
        // 2027 and 5 give "2027" followed by addZeroToDate("5").
        this.expire       = year+GenericUtils.addZeroToDate(String.valueOf(month));
    }

    public long getAmount() { return amount; }
    public String getCodTrans() { return codTrans; }
    public int getCurrency() { return currency; }
    public String getExpire() { return expire; }
    public String getNContract() { return nContract; }
}
