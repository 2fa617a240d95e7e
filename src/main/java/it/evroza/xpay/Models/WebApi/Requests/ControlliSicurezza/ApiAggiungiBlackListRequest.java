package it.evroza.xpay.Models.WebApi.Requests.ControlliSicurezza;

import Y2.JsonField;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiAggiungiBlackListRequest extends ApiBaseRequest {

    @JsonField("tipo")
    @MacParameter(priority = 2)
    private String type;

    @JsonField("valore")
    @MacParameter(priority = 3)
    private String value;

    @JsonField("descrizione")
    @MacParameter(priority = 4)
    private String description;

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
