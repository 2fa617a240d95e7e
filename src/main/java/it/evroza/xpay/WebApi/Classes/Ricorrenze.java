/*
 * Each construction stores itself in a static field, and the Parcelable side writes nothing.
 * Unparcelling hands back that static instance itself, which is null if no instance was
 * constructed in the process. The 3-D Secure activity receives it this way, as it does the other
 * groups.
 */
package it.evroza.xpay.WebApi.Classes;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * API group of XPay for recurring payments. It offers no call yet; the 3-D Secure activity gets this
 * instance through its intent, as for the other groups.
 */
public final class Ricorrenze extends BaseManagement implements Parcelable {

    public static Ricorrenze ricorrenze;

    public Ricorrenze(Context context) {
        super(context);
        ricorrenze = this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<Ricorrenze> CREATOR = new Parcelable.Creator<Ricorrenze>() {
        @Override
        public Ricorrenze createFromParcel(Parcel in) {
            return Ricorrenze.ricorrenze;
        }

        @Override
        public Ricorrenze[] newArray(int size) {
            return new Ricorrenze[size];
        }
    };
}
