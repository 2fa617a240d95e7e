/*
 * Entry object for the payment API: construction refuses rooted devices, then builds one helper
 * object per API group, each with the given context. Static state records the MAC configuration
 * and whether the last instance was built with a secret key, and the Google Pay presenter also
 * overwrites macConfig. The Parcelable members write and read nothing.
 */
package it.evroza.xpay;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import it.evroza.xpay.Models.CardConfig;
import it.evroza.xpay.Models.WebApi.Config.MacConfig;
import it.evroza.xpay.Utils.Exceptions.DeviceRootedException;
import it.evroza.xpay.Utils.RootUtils;
import it.evroza.xpay.WebApi.Classes.BackOffice;
import it.evroza.xpay.WebApi.Classes.ControlliSicurezza;
import it.evroza.xpay.WebApi.Classes.FrontOffice;
import it.evroza.xpay.WebApi.Classes.GestioneContratti;
import it.evroza.xpay.WebApi.Classes.HostedPayments;
import it.evroza.xpay.WebApi.Classes.PagamentiSincroni;
import it.evroza.xpay.WebApi.Classes.PrimiPagamentiRecurring;
import it.evroza.xpay.WebApi.Classes.Ricorrenze;
import it.evroza.xpay.WebApi.Classes.Varie;

import java.util.Map;

public class XPay implements Parcelable {


    /**
     * Static, so it reflects the most recently constructed instance, not each one.
     */
    private static boolean isXPayInitializedWithSecretKey = false;
    public static MacConfig macConfig;

    public GestioneContratti GestioneContratti;
    public static Map<String, CardConfig> cardConfig;
    public static final String CONTENT_TYPE = "application/json";
    public PagamentiSincroni PagamentiSincroni;
    public ControlliSicurezza ControlliSicurezza;
    public Ricorrenze Ricorrenze;
    public HostedPayments HostedPayments;
    public PrimiPagamentiRecurring PrimiPagamentiRecurring;
    public FrontOffice FrontOffice;
    public Varie Varie;
    public BackOffice BackOffice;

    public static boolean isXPayInitializedWithSecretKey() {
        return isXPayInitializedWithSecretKey;
    }

    /**
     * this(context) runs first and clears the flag, so the flag and macConfig must be set after
     * it; the reverse order would leave the flag false.
     */
    public XPay(Context context, String secretKey) throws DeviceRootedException {
        this(context);
        XPay.macConfig= new MacConfig(secretKey);
        isXPayInitializedWithSecretKey= true;
    }


    public XPay(Context context) throws DeviceRootedException {

        // The rooted check comes before any helper is built, so a rooted device gets no partly
        // built instance.
        if (RootUtils.isDeviceRooted()) throw new DeviceRootedException();

        this.BackOffice = new BackOffice(context);
        this.GestioneContratti = new GestioneContratti(context);
        this.PagamentiSincroni = new PagamentiSincroni(context);
        this.ControlliSicurezza = new ControlliSicurezza(context);
        this.HostedPayments = new HostedPayments(context);
        this.PrimiPagamentiRecurring = new PrimiPagamentiRecurring(context);
        this.Ricorrenze = new Ricorrenze(context);
        this.FrontOffice = new FrontOffice(context);
        this.Varie = new Varie(context);
        //the basic XPay is XPay without secretKey to calculate MAC.
        XPay.isXPayInitializedWithSecretKey= false;
    }

    /**
     * Reads nothing, so an instance rebuilt from a parcel has every helper field null.
     */
    public XPay(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Rebuilds instances through the Parcel constructor and makes arrays of the requested size for
     * the platform.
     */
    public static final Creator<XPay> CREATOR = new Creator<XPay>() {
        @Override
        public XPay createFromParcel(Parcel in) {
            return new XPay(in);
        }

        @Override
        public XPay[] newArray(int size) {
            return new XPay[size];
        }
    };
}
