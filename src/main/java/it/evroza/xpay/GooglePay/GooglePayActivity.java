/*
 * An activity that plays the view side of the Google Pay contract by handing each call to a
 * GooglePayPresenter it creates for itself.
 */
package it.evroza.xpay.GooglePay;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import it.evroza.xpay.CallBacks.GooglePayCallback;
import it.evroza.xpay.Utils.EnvironmentUtils;

import org.json.JSONObject;

public class GooglePayActivity extends AppCompatActivity implements IGooglePayContract.View {

    private IGooglePayContract.Presenter mPresenter;

    /**
     * The presenter is built in the constructor with this activity, which it later casts to
     * Activity to create the payments client and launch the payment sheet.
     */
    public GooglePayActivity() {
        mPresenter = new GooglePayPresenter(this);
    }

    @Override
    public void checkGooglePayAvailability(EnvironmentUtils.Environment env, JSONObject allowedPaymentMethods, IGooglePayListener googlePayListener) {
        mPresenter.checkGooglePayAvailability(env, allowedPaymentMethods, googlePayListener);
    }

    @Override
    public void payWithGoogle(Context context, GooglePayRequest googlePayRequest, GooglePayCallback googlePayCallback) {
        mPresenter.payWithGoogle(context, googlePayRequest, googlePayCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded after super so the presenter can match its own request code and
        // ignore the rest.
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }
}
