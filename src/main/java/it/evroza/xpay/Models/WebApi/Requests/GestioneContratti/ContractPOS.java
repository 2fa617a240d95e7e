/*
 * Describes a payment taken on a physical POS and is nested inside ApiContrattoDaPOSFisicoRequest.
 * Seven fields carry MAC priorities 2 through 8 in declaration order. The transaction time is
 * turned into text once, in the constructor, and is sent without a MAC tag. Every value is fixed
 * at construction, and only getters follow.
 */
package it.evroza.xpay.Models.WebApi.Requests.GestioneContratti;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.WebApi.Annotations.MacParameter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ContractPOS {

    @SerializedName("numeroContratto")
    @MacParameter(priority = 2)
    private String nContract;
    @SerializedName("idPOSFisico")
    @MacParameter(priority = 3)
    private String idPhysicalPOS;
    @SerializedName("codiceAutorizzazione")
    @MacParameter(priority = 4)
    private String authCode;
    @SerializedName("stan")
    @MacParameter(priority = 5)
    private String stan;
    /**
     * amount is a long, so no fractional value can be held here.
     */
    @SerializedName("importo")
    @MacParameter(priority = 6)
    private long amount;
    @SerializedName("descrizione")
    @MacParameter(priority = 7)
    private String serviceDescription;
    @SerializedName("mail")
    @MacParameter(priority = 8)
    private String email;
    /**
     * This is the only field with no MacParameter, so it is serialized but given no MAC priority.
     */
    @SerializedName("dataTransazione")
    private String transactionDate;

    public ContractPOS(String nContract, String idPhysicalPOS, String authCode, String stan, long amount, String serviceDescription,
                       String email, Date transactionDate) {
        this.nContract = nContract;
        this.idPhysicalPOS = idPhysicalPOS;
        this.authCode = authCode;
        this.stan = stan;
        this.amount = amount;
        this.serviceDescription = serviceDescription;
        this.email = email;
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; it uses
        // the JVM's default time zone and locale.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // transactionDate must be non-null. Day and month are zero-padded to two digits, and HH is
        // a 24-hour clock, so a time of 3:07:09 PM comes out as 15:07:09 after the date part.
        this.transactionDate = formatter.format(transactionDate);
    }

    public long getAmount() {
        return amount;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getEmail() {
        return email;
    }

    public String getIdPhysicalPOS() { return idPhysicalPOS; }

    public String getNContract() {
        return nContract;
    }

    public String getServiceDescription() {
        return serviceDescription;
    }

    public String getStan() {
        return stan;
    }

    public String getTransactionDate() { return transactionDate; }
}
