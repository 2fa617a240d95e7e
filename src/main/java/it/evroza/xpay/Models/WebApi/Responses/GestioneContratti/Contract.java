/*
 * One contract entry, identified by merchant number, contract number and group code, with Italian
 * JSON keys mapped to English field names. ContractDetails extends it with more fields.
 */
package it.evroza.xpay.Models.WebApi.Responses.GestioneContratti;

import com.google.gson.annotations.SerializedName;

public class Contract {

    @SerializedName("numeroMerchant")
    private String nMerchant;

    @SerializedName("numeroContratto")
    private String nContract;

    @SerializedName("codiceGruppo")
    private String groupCode;

    public Contract(String nMerchant, String nContract, String groupCode) {
        this.nMerchant = nMerchant;
        this.nContract = nContract;
        this.groupCode = groupCode;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getNContract() {
        return nContract;
    }

    public String getNMerchant() {
        return nMerchant;
    }
}
