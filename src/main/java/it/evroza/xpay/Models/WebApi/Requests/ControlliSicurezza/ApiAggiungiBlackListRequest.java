/*
 * Request that adds a type, a value and a description to the shared base fields, each annotated as
 * MacParameter with priorities 2, 3 and 4 in declaration order.
 */
package it.evroza.xpay.Models.WebApi.Requests.ControlliSicurezza;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiAggiungiBlackListRequest extends ApiBaseRequest {

    @SerializedName("tipo")
    @MacParameter(priority = 2)
    private String type;

    @SerializedName("valore")
    @MacParameter(priority = 3)
    private String value;

    @SerializedName("descrizione")
    @MacParameter(priority = 4)
    private String description;

    /**
     * All three arguments are stored as given; nothing here checks for null or empty text.
     */
    public ApiAggiungiBlackListRequest(String alias, String type, String value, String description) {
        super(alias);
        this.type = type;
        this.value = value;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
