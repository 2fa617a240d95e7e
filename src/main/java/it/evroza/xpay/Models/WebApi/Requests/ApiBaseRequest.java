/*
 * Holds the fields shared by the request subclasses: the alias sent as apiKey, a map of extra
 * parameters, a client type, a timestamp and a mac, each given its JSON name through Gson's
 * SerializedName. Alias and timestamp carry MacParameter priorities 1 and 100000, and the subclass
 * fields take values between them.
 */
package it.evroza.xpay.Models.WebApi.Requests;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.WebApi.Annotations.MacParameter;

import java.util.HashMap;

public abstract class ApiBaseRequest {
    private static final String TAG = "XpaySDK";
    @SerializedName("apiKey")
    @MacParameter(priority = 1)
    private String alias;


    @SerializedName("parametriAggiuntivi")
    private HashMap<String, String> extraKeys;

    @SerializedName("clientType")
    private String clientType = "73c666ab-4146-3bdb-bad6-4f555fafd5fc";

    @SerializedName("timeStamp")
    @MacParameter(priority = 100_000)
    private String timeStamp = String.valueOf(System.currentTimeMillis());

    @SerializedName("mac")
    private String mac;

    public ApiBaseRequest(String alias) {
        this.alias = alias;
        // Created here so addExtraKey never meets a null map; putting a repeated key replaces its
        // earlier value.
        this.extraKeys = new HashMap<>();
    }

    public void addExtraKey(String key, String value) {
        this.extraKeys.put(key, value);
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

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setTimestamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
