/*
 * Runs the Google Pay flow for the activity it is given. checkGooglePayAvailability builds a
 * payments client and reports the asynchronous isReadyToPay answer to a listener. payWithGoogle
 * stores the context, request and callback, sets the global MAC configuration from the secret key
 * and opens the payment sheet. onActivityResult then sends the returned payment data to the
 * backend through payByGoogle, reports a cancel, or reports an error. payWithGoogle must run
 * before any payment result arrives, because the result handling reads the fields it sets.
 */
package it.evroza.xpay.GooglePay;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.ApiException;

import it.evroza.xpay.CallBacks.GooglePayCallback;
import it.evroza.xpay.Models.WebApi.Config.MacConfig;
import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse;
import it.evroza.xpay.Models.WebApi.Requests.GooglePay.ApiGooglePayRequest;
import it.evroza.xpay.Models.WebApi.Responses.GooglePay.ApiGooglePayResponse;
import it.evroza.xpay.Utils.EnvironmentUtils;
import it.evroza.xpay.WebApi.Annotations.URI;
import it.evroza.xpay.WebApi.Utils.ApiRequestUtils;
import it.evroza.xpay.WebApi.Utils.ApiUtils;
import it.evroza.xpay.XPay;

import org.json.JSONObject;

public class GooglePayPresenter implements IGooglePayContract.Presenter{

    private IGooglePayContract.View mView;

    private PaymentsClient mPaymentsClient;

    /**
     * Set by payWithGoogle and used by every branch of onActivityResult.
     */
    private GooglePayCallback googlePayCallback;
    private GooglePayRequest apiGooglePayRequest;

    /**
     * Only payWithGoogle sets the context, which payByGoogle passes on to the request.
     */
    private Context mContext;

    // Request code used to match the payment data activity result.
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 991;

    public GooglePayPresenter(IGooglePayContract.View view) {
        mView = view;
    }



    /**
     * The status code is turned into a string and paired with the status message to form the error
     * passed to the callback.
     */
    private void handleError(Status status) {
        it.evroza.xpay.Models.Error apiError = new it.evroza.xpay.Models.Error(String.valueOf(status.getStatusCode()), status.getStatusMessage());
        googlePayCallback.onError(new ApiErrorResponse(apiError));
    }

    private void handlePaymentSuccess(PaymentData paymentData) {
        payByGoogle(apiGooglePayRequest, googlePayCallback, paymentData);
    }

    //NB: This method is important for URI uriname
    @URI(uriName = "/paga/googlePay")
    private void payByGoogle(GooglePayRequest apiGooglePayRequest, GooglePayCallback googlePayCallback, PaymentData paymentData) {
        // The name "payByGoogle" and this array must match this method's own name and parameter
        // types, since both go to getURIByAPI with this class; change them together with the
        // signature.
        Class[] parametersTypes = new Class[]{GooglePayRequest.class, GooglePayCallback.class, PaymentData.class};
        ApiGooglePayRequest request = new ApiGooglePayRequest(apiGooglePayRequest);
        // The payment data from the sheet is added to a request built from the order. doRequest
        // then posts it with the order's timeout and environment, with ApiGooglePayResponse as the
        // response type.
        request.setGooglePayPayload(paymentData);

        ApiRequestUtils.doRequest(mContext, apiGooglePayRequest.getTimeout(), apiGooglePayRequest.getSelectedEnvironment(),
                ApiUtils.getURIByAPI(GooglePayPresenter.class, "payByGoogle", parametersTypes),
                request,
                googlePayCallback,
                ApiGooglePayResponse.class);
    }

    private void requestPayment(GooglePayRequest apiGooglePayRequest) {
        // Build the payment data request JSON from the order details.
        JSONObject paymentDataRequestJson = PaymentsUtil.getPaymentDataRequest(PaymentsUtil.microsToString(apiGooglePayRequest.getAmount()),
                apiGooglePayRequest.getMerchantName(),
                apiGooglePayRequest.getTerminalId(),
                apiGooglePayRequest.getBillingParameters(),
                apiGooglePayRequest.getShippingParameters());
        // If the JSON cannot be built, the method returns without calling the callback, so the
        // caller hears nothing about this payment.
        if (paymentDataRequestJson == null) {
            return;
        }

        String paymentDataRequestString = paymentDataRequestJson.toString();
        PaymentDataRequest request = PaymentDataRequest.fromJson(paymentDataRequestString);

        // The payment sheet may ask the user to choose a payment method; the result
        // is delivered to onActivityResult.
        AutoResolveHelper.resolveTask(mPaymentsClient.loadPaymentData(request), (Activity) mView, LOAD_PAYMENT_DATA_REQUEST_CODE);
    }

    @Override
    public void checkGooglePayAvailability(EnvironmentUtils.Environment env, JSONObject allowedPaymentMethods, final IGooglePayListener googlePayListener) {
        JSONObject isReadyToPayJson = PaymentsUtil.getIsReadyToPayRequest(allowedPaymentMethods);
        // A null request JSON reports unavailability at once, without creating a client.
        if (isReadyToPayJson == null) {
            googlePayListener.onGooglePayAvailable(false);
            return;
        }

        String isReadyToPayString = isReadyToPayJson.toString();
        IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayString);

        // The availability check is asynchronous; the listener receives its result.
        mPaymentsClient = PaymentsUtil.createPaymentsClient((Activity) mView, env);
        Task<Boolean> task = mPaymentsClient.isReadyToPay(request);
        task.addOnCompleteListener(
                new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        try {
                            // An ApiException from the task counts as unavailable instead of
                            // reaching the caller.
                            boolean result = task.getResult(ApiException.class);
                            googlePayListener.onGooglePayAvailable(result);
                        } catch (ApiException exception) {
                            googlePayListener.onGooglePayAvailable(false);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes fall through untouched, as do result codes other than the three
        // handled here.
        switch (requestCode) {
            case LOAD_PAYMENT_DATA_REQUEST_CODE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The payment data from the result intent goes to payByGoogle together
                        // with the request and callback stored by payWithGoogle.
                        PaymentData paymentData = PaymentData.getFromIntent(data);
                        handlePaymentSuccess(paymentData);
                        break;
                    case Activity.RESULT_CANCELED:
                        googlePayCallback.onCancel();
                        break;
                    // error result of the resolved payment task
                    case AutoResolveHelper.RESULT_ERROR:
                        Status status = data != null ? data.getParcelableExtra("com.google.android.gms.common.api.AutoResolveHelper.status") : null;
                        handleError(status);
                        break;
                }
                break;
        }
    }

    @Override
    public void payWithGoogle(Context context, GooglePayRequest googlePayRequest, GooglePayCallback googlePayCallback) {
        mContext = context;
        this.mPaymentsClient = PaymentsUtil.createPaymentsClient((Activity) mView,googlePayRequest.getSelectedEnvironment());
        apiGooglePayRequest = googlePayRequest;
        this.googlePayCallback = googlePayCallback;

        // Overwrites the static XPay.macConfig, which the XPay class shares, with one built from
        // this request's secret key before the sheet opens.
        XPay.macConfig = new MacConfig(apiGooglePayRequest.getSecretKey());
        requestPayment(apiGooglePayRequest);
    }
}
