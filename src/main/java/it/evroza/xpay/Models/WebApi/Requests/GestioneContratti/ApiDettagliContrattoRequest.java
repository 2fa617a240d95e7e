/*
 * Holds a contract number, a tax code and a registration date range, all as strings, plus the
 * alias kept by the base request. Each field carries a MAC priority from 2 to 5 in declaration
 * order, and the keys and priorities match ApiQueryContrattiRequest field for field.
 */
package it.evroza.xpay.Models.WebApi.Requests.GestioneContratti;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiDettagliContrattoRequest extends ApiBaseRequest {
    @SerializedName("numeroContratto")
    @MacParameter(priority = 2)
    private String nContract;
    @SerializedName("codiceFiscale")
    @MacParameter(priority = 3)
    private String taxCode;
    /**
     * The From and To dates are plain strings, and no format is checked or applied here, so
     * callers must pass text in whatever form the receiving side expects.
     */
    @SerializedName("dataRegistrazioneDa")
    @MacParameter(priority = 4)
    private String dRegistrationFrom;
    @SerializedName("dataRegistrazioneA")
    @MacParameter(priority = 5)
    private String dRegistrationTo;

    /**
     * Arguments are stored exactly as given, with no null, empty or range check.
     */
    public ApiDettagliContrattoRequest(String alias, String nContract, String taxCode, String dRegistrationFrom, String dRegistrationTo) {
        super(alias);
        this.nContract = nContract;
        this.taxCode = taxCode;
        this.dRegistrationFrom = dRegistrationFrom;
        this.dRegistrationTo = dRegistrationTo;
    }

    public String getDRegistrationFrom() {
        return dRegistrationFrom;
    }

    public String getDRegistrationTo() {
        return dRegistrationTo;
    }

    public String getNContract() {
        return nContract;
    }

    public String getTaxCode() {
        return taxCode;
    }
}
