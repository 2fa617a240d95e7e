/*
 * Request that adds a type, a value and a group to the shared base fields, with MacParameter
 * priorities 2, 3 and 4.
 */
package it.evroza.xpay.Models.WebApi.Requests.ControlliSicurezza;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiReportAssociazioniCFPanRequest extends ApiBaseRequest {

    @SerializedName("tipo")
    @MacParameter(priority = 2)
    private String type;

    @SerializedName("valore")
    @MacParameter(priority = 3)
    private String value;

    /**
     * Unlike the group code in the CFPan check and removal requests, this group field is annotated
     * and is sent as gruppo.
     */
    @SerializedName("gruppo")
    @MacParameter(priority = 4)
    private String group;

    public ApiReportAssociazioniCFPanRequest(String alias, String type, String value, String group) {
        super(alias);
        this.type = type;
        this.value = value;
        this.group = group;
    }

    public String getGroup() {
        return group;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
