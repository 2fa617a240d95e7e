/*
 * Code and message pair that Gson fills from "codice" and "messaggio", or that the SDK builds
 * directly, as in the MAC_ERROR of Secure3DWebClient.
 */
package it.evroza.xpay.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Error of a gateway answer ("errore": code and message), or one the SDK makes itself.
 */
public class Error {

    @SerializedName("codice")
    private String code;

    @SerializedName("messaggio")
    private String message;

    public Error(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
