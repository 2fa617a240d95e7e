/*
 * Common base that holds only the gateway's "mac" value, which Gson fills under that name.
 */
package it.evroza.xpay.Models.WebApi.Responses.FrontOffice;

import com.google.gson.annotations.SerializedName;

/**
 * Result of a hosted payment page, with the MAC the gateway signed it with.
 */
public abstract class ApiFrontOfficeBaseResponse {

    @SerializedName("mac")
    private String mac;

    public ApiFrontOfficeBaseResponse(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
