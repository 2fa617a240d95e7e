package it.evroza.xpay.Models.WebApi.Responses.GestioneContratti;

import Y2.b_2;

/**
 * Adds the details of one contract to the three identifying fields. Every value, including the
 * activation date, stays the text it was given, with no parsing or checks.
 */
public class ContractDetails extends Contract {

    @b_2("dataAttivazione")
    private String dActivation;

    @b_2("codiceTransazione")
    private String codTrans;

    @b_2("codiceFiscale")
    private String taxCode;

    @b_2("hashPan")
    private String hashPan;

    @b_2("tipoCarta")
    private String cardType;

    @b_2("statoPrimoPag")
    private String statusFirstPayment;

    /**
     * The first three arguments go to Contract in its order: merchant, contract, group.
     */
    public ContractDetails(String nMerchant, String nContract, String groupCode, String dActivation, String codTrans, String taxCode, String hashPan, String cardType, String statusFirstPayment) {
        super(nMerchant, nContract, groupCode);
        this.dActivation = dActivation;
        this.codTrans = codTrans;
        this.taxCode = taxCode;
        this.hashPan = hashPan;
        this.cardType = cardType;
        this.statusFirstPayment = statusFirstPayment;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCodTrans() {
        return codTrans;
    }

    public String getDActivation() {
        return dActivation;
    }

    public String getHashPan() {
        return hashPan;
    }

    public String getStatusFirstPayment() {
        return statusFirstPayment;
    }

    public String getTaxCode() {
        return taxCode;
    }
}
