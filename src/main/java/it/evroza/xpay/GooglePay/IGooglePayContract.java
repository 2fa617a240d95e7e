/*
 * View and presenter contract of the Google Pay screen. The presenter has the view's two calls
 * plus onActivityResult, Android's entry point for an activity's result. Availability is checked
 * for an environment and a set of allowed payment methods and answered through IGooglePayListener.
 * A payment is answered through GooglePayCallback.
 */
package it.evroza.xpay.GooglePay;

import android.content.Context;
import android.content.Intent;

import it.evroza.xpay.CallBacks.GooglePayCallback;
import it.evroza.xpay.Utils.EnvironmentUtils;

import org.json.JSONObject;

/**
 * Google Pay screen (GooglePayActivity, subclassed by the app) and its presenter.
 */
public interface IGooglePayContract {

    interface View {
        void checkGooglePayAvailability(EnvironmentUtils.Environment env, JSONObject allowedPaymentMethods, IGooglePayListener googlePayListener);

        void payWithGoogle(Context context, GooglePayRequest googlePayRequest, GooglePayCallback googlePayCallback);
    }

    interface Presenter {
        void checkGooglePayAvailability(EnvironmentUtils.Environment env, JSONObject allowedPaymentMethods, IGooglePayListener googlePayListener);

        void payWithGoogle(Context context, GooglePayRequest googlePayRequest, GooglePayCallback googlePayCallback);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
