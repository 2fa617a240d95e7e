/*
 * Extends a contract entry with activation date, transaction code, tax code, card hash, card type
 * and first-payment status, all kept as raw strings. Gson fills the inherited fields and these own
 * fields from the same JSON object, so one element of the contratti array yields the whole entry.
 */
package it.evroza.xpay.Models.WebApi.Responses.GestioneContratti;

import com.google.gson.annotations.SerializedName;

public class ContractDetails extends Contract {

    /**
     * Kept as the text received; nothing here parses it into a date.
     */
    @SerializedName("dataAttivazione")
    private String dActivation;

    @SerializedName("codiceTransazione")
    private String codTrans;

    @SerializedName("codiceFiscale")
    private String taxCode;

    @SerializedName("hashPan")
    private String hashPan;

    @SerializedName("tipoCarta")
    private String cardType;

    /**
     * Holds the first-payment status string exactly as received; no check or conversion is
     * applied.
     */
    @SerializedName("statoPrimoPag")
    private String statusFirstPayment;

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
