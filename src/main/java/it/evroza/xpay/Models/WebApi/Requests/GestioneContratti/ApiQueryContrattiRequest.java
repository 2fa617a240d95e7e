/*
 * Collects four filter values: a contract number, a tax code and a registration date range. Each
 * is kept as a String and tagged with MAC priorities 2 to 5 in the order declared. Handling of the
 * alias is left to the base request.
 */
package it.evroza.xpay.Models.WebApi.Requests.GestioneContratti;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiQueryContrattiRequest extends ApiBaseRequest {
    @SerializedName("numeroContratto")
    @MacParameter(priority = 2)
    private String nContract;
    @SerializedName("codiceFiscale")
    @MacParameter(priority = 3)
    private String taxCode;
    /**
     * dataRegistrazioneDa and dataRegistrazioneA pass through untouched; this class neither parses
     * them nor checks that From comes before To.
     */
    @SerializedName("dataRegistrazioneDa")
    @MacParameter(priority = 4)
    private String dRegistrationFrom;
    @SerializedName("dataRegistrazioneA")
    @MacParameter(priority = 5)
    private String dRegistrationTo;

    /**
     * The argument order is alias, number, tax code, From, To. Swapping the two date strings still
     * compiles but sends the range reversed.
     */
    public ApiQueryContrattiRequest(String alias, String nContract, String taxCode, String dRegistrationFrom, String dRegistrationTo) {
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
