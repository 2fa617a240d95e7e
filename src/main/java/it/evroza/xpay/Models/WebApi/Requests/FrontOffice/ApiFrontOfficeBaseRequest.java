/*
 * Shared base for front-office request models: the constructor stamps the creation time in epoch
 * milliseconds, stores the alias serialized as apiKey, and creates an empty extra-parameter map.
 * Subclasses set their own fields, then compute or receive a MAC and store it. The MacParameter
 * priorities on alias and timeStamp mark them as MAC inputs alongside the subclass fields.
 */
package it.evroza.xpay.Models.WebApi.Requests.FrontOffice;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Utils.XPayLogger;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

import java.util.HashMap;

public abstract class ApiFrontOfficeBaseRequest
{
    /**
     * Charset name that subclasses pass to URLEncoder.encode when building their post URLs.
     */
    final String UTF_8 = "UTF-8";

    @SerializedName("apiKey")
    @MacParameter(priority=1)
    private String  alias;

    @SerializedName("clientType")
    private String  clientType= "73c666ab-4146-3bdb-bad6-4f555fafd5fc";

    @SerializedName("timeStamp")
    @MacParameter(priority=100000)
    private String  timeStamp;

    @SerializedName("parametriAggiuntivi")
    private HashMap<String, String> extraKeys;

    @SerializedName("mac")
    private String mac;

    public abstract String getPostUrl();
    public abstract String getCodTrans();

    /**
     * The map is created in the constructor, so it is non-null here; a repeated key replaces the
     * earlier value.
     */
    public void addExtraKey(String key, String value)
    {
        extraKeys.put(key, value);
    }

    public ApiFrontOfficeBaseRequest(String alias)
    {
        this.timeStamp = String.valueOf(System.currentTimeMillis());
        this.alias = alias;
        extraKeys = new HashMap<>();
    }

    public String getAlias() {
        return alias;
    }

    public String getClientType() {
        return clientType;
    }

    public HashMap<String, String> getExtraKeys() {
        return extraKeys;
    }

    public String getMac() {
        return mac;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    /**
     * Logs the MAC at info level before storing it; subclasses call this from their constructors.
     */
    public void setMac(String mac) {
        XPayLogger.logInfo("MAC for FrontOffice: "+mac);

        this.mac = mac;
    }
}
