package it.evroza.xpay.Models.WebApi.Requests.ControlliSicurezza;

import Y2.JsonField;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiRimuoviCFPanRequest extends ApiBaseRequest {

    @JsonField("codiceFiscale")
    @MacParameter(priority = 2)
    private String taxCode;

    @JsonField("hashPan")
    @MacParameter(priority = 3)
    private String hashPan;

    @JsonField("codiceGruppo")
    private String groupCode;


    public ApiRimuoviCFPanRequest(String alias, String taxCode, String hashPan, String groupCode) {
        super(alias);
        this.taxCode = taxCode;
        this.hashPan = hashPan;
        this.groupCode = groupCode;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getHashPan() {
        return hashPan;
    }

    public String getTaxCode() {
        return taxCode;
    }
}
