/*
 * Holds the common response fields: an error object, the esito result, an operation id, a time
 * stamp and a mac, each read from the JSON name in its @SerializedName. Two getter pairs return
 * the same field under English and Italian names, and isSuccess reduces esito to a boolean.
 */
package it.evroza.xpay.Models.WebApi.Responses;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiBaseResponse 
{
    @SerializedName(value = "errore")
    private it.evroza.xpay.Models.Error errore;

    @SerializedName(value = "esito")
    @MacParameter(priority = 1)
    private String      esito;

    @SerializedName(value = "idOperazione")
    @MacParameter(priority = 2)
    private String      idOperazione;

    /**
     * 100000 is higher than any other priority used in these classes.
     */
    @SerializedName(value = "timeStamp")
    @MacParameter(priority = 100000)
    private String      timeStamp;

    @SerializedName(value = "mac")
    private String      mac;

    public ApiBaseResponse(String esito, String idOperazione, String timeStamp, String mac) 
    {
        super();
        this.esito          = esito;
        this.idOperazione   = idOperazione;
        this.timeStamp      = timeStamp;
        this.mac            = mac;
    }

    public it.evroza.xpay.Models.Error getError() { return errore; }

    public String getMac() { return mac; }
    public String getOperationId() { return idOperazione; }
    public String getResult() { return esito; }
    public String getEsito() { return esito; }
    public String getIdOperazione() { return idOperazione; }
    public String getTimeStamp() { return timeStamp; }

    /**
     * Any esito other than exactly "KO" counts as success, including null or "ko", since equals is
     * case-sensitive.
     */
    public boolean isSuccess() { return !"KO".equals(esito); }

    /**
     * Leaves every field null. Neither constructor sets errore, so getError returns null on any
     * constructed instance.
     */
    public ApiBaseResponse() {}
}
