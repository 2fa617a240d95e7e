package it.evroza.xpay.Models.WebApi.Responses.GestioneContratti;

import Y2.b_2;

/**
 * Identifies a contract by merchant number, contract number and group code. ContractDetails adds
 * activation and card data to these.
 */
public class Contract {

    @b_2("numeroMerchant")
    private String nMerchant;

    @b_2("numeroContratto")
    private String nContract;

    @b_2("codiceGruppo")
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
