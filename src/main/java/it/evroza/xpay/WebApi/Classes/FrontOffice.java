/*
 * Starts front-office payments and reports their outcome through callbacks, either in the SDK's
 * own activities or in a Chrome Custom Tab. paga stores the callback on this instance, records the
 * instance in a static field and passes it to the activity; the activity's copy is rebuilt from
 * that static field, not from parcel data. pagaChrome binds to the Custom Tabs service and opens
 * the tab once the connection arrives; when the tab is hidden, the result is built locally or
 * fetched from paymentResult, depending on how XPay was initialized.
 */
package it.evroza.xpay.WebApi.Classes;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import it.evroza.xpay.CallBacks.ApiResponseCallback;
import it.evroza.xpay.CallBacks.FrontOfficeCallbackChrome;
import it.evroza.xpay.CallBacks.FrontOfficeCallbackQP;
import it.evroza.xpay.CallBacks.FrontOfficeCallbackXP;
import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse;
import it.evroza.xpay.Models.WebApi.Requests.FrontOffice.ApiFrontOfficeBaseRequest;
import it.evroza.xpay.Models.WebApi.Requests.FrontOffice.ApiFrontOfficeQPRequest;
import it.evroza.xpay.Models.WebApi.Requests.FrontOffice.ApiFrontOfficeXPRequest;
import it.evroza.xpay.Models.WebApi.Requests.FrontOffice.ApiPaymentResultRequest;
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeBaseResponse;
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse;
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeXPResponse;
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiPaymentResultResponse;
import it.evroza.xpay.Utils.APIUrls;
import it.evroza.xpay.Utils.XPayLogger;
import it.evroza.xpay.WebApi.Annotations.URI;
import it.evroza.xpay.WebApi.Utils.ApiRequestUtils;
import it.evroza.xpay.WebApi.Utils.ApiUtils;
import it.evroza.xpay.XPay;
import it.evroza.xpay.webviews.ActivityFrontOfficeQP;
import it.evroza.xpay.webviews.ActivityFrontOfficeXP;

/**
 * Class implementing the API (HTTP requests) for payments management.
 */
public final class FrontOffice extends BaseManagement implements Parcelable{


    /**
     * ARGB value; only the RGB bits matter, since the alpha byte is forced to opaque when the tab
     * is built.
     */
    int toolbarColor;



    /**
     * Set when the Custom Tabs service connects and cleared when it disconnects.
     */
    CustomTabsClient mClient;
    /**
     * Last instance that launched a payment activity; CREATOR hands this out instead of reading
     * parcel data.
     */
    private static FrontOffice frontOffice;

    public FrontOffice(Context context) {
        super(context);
    }

    //region Api

    /**
     * Verifies the result of a transaction.
     *
     * @param request  {@link ApiPaymentResultRequest} the request object
     * @param callback An interface for managing the result asynchronously
     */
    @URI(uriName = "/sdkmobile/paymentSdkResult")
    final void paymentResult(ApiPaymentResultRequest request, ApiResponseCallback<ApiPaymentResultResponse> callback) {
        // These types must match paymentResult's parameters so ApiUtils.getURIByAPI can find the
        // method and read its URI annotation; the path therefore comes from the annotation, not
        // from a literal in the call.
        Class[] args = new Class[]{ApiPaymentResultRequest.class, ApiResponseCallback.class};
        ApiRequestUtils.doRequest(context, timeout, selectedEnvironment, ApiUtils.getURIByAPI(FrontOffice.class, "paymentResult", args), request, callback, ApiPaymentResultResponse.class);
    }


    /**
     * Executes the payment process asynchronously, by using one of  the Activities
     * implemented in this library and handles the result using callback
     *
     * @param request  {@link ApiFrontOfficeQPRequest} data of transaction, extra params
     * @param enabled  navigation flag passed to the payment activity
     * @param callback {@link FrontOfficeCallbackQP} callback invoked on result
     */
    public void paga(final ApiFrontOfficeQPRequest request, boolean enabled, final FrontOfficeCallbackQP callback) {
        // Stored on the instance so the launched activity, which gets this same object back, can
        // reach it.
        frontOfficeQPCallback = callback;
        Intent intent = new Intent(context, ActivityFrontOfficeQP.class);
        intent.putExtra("alias", request.getAlias());
        intent.putExtra("clientType", request.getClientType());
        intent.putExtra("codTrans", request.getCodTrans());
        intent.putExtra("divisa", request.getCurrency());
        intent.putExtra("importo", request.getAmount());
        intent.putExtra("mac", request.getMac());
        intent.putExtra("environment", selectedEnvironment);
        intent.putExtra("extraKeys", request.getExtraKeys());
        intent.putExtra("navigation", enabled);
        // Must be set before startActivity, because the activity's copy of the parcelled caller is
        // read back from this static field.
        frontOffice = FrontOffice.this;
        intent.putExtra("ActivityCaller", frontOffice);
        context.startActivity(intent);
    }

    /**
     * Same sequence as the QP variant, but with the XP activity and the XP key names, which equal
     * the FrontOfficeParametersXP constants.
     */
    public void paga(final ApiFrontOfficeXPRequest request, boolean enabled, final FrontOfficeCallbackXP callback) {
        frontOfficeXPCallback = callback;
        Intent intent = new Intent(context, ActivityFrontOfficeXP.class);
        intent.putExtra("TERMINAL_ID", request.getTerminalId());
        intent.putExtra("TRANSACTION_ID", request.getTransId());
        intent.putExtra("CURRENCY", request.getCurrency());
        intent.putExtra("AMOUNT", request.getAmount());
        intent.putExtra("ACTION_CODE", request.getActionCode());
        intent.putExtra("LANGUAGE", request.getLanguage());
        intent.putExtra("NOTIFICATION_URL", request.getNotificationUrl());
        intent.putExtra("VERSION_CODE", request.getVersCode());
        intent.putExtra("EMAIL", request.getEmail());
        intent.putExtra("CO_PLATFORM", request.getCoPlatform());
        intent.putExtra("ORDER_DESC", request.getOrderDesc());
        intent.putExtra("MESSAGE_TYPE", request.getMsgType());
        intent.putExtra("MAC", request.getMac());
        intent.putExtra("environment", selectedEnvironment);
        intent.putExtra("extraKeys", request.getExtraKeys());
        intent.putExtra("navigation", enabled);
        frontOffice = FrontOffice.this;
        intent.putExtra("ActivityCaller", frontOffice);
        context.startActivity(intent);
    }

    private <REQUEST extends ApiFrontOfficeBaseRequest> void createChromeSession(final Context context, final Uri parseUri , final REQUEST request, final FrontOfficeCallbackChrome callback) {
        // The browser package is chosen by CustomTabsHelper; everything after this happens
        // asynchronously in the connection callback.
        String packageName = CustomTabsHelper.getPackageNameToUse(context);
        CustomTabsServiceConnection mConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                mClient = client;
                // warm up the browser service, failures are ignored
                try {
                    mClient.warmup(0);
                } catch (RuntimeException e) {
                }
                CustomTabsSession customTabsSession = mClient.newSession(new CustomTabsCallback() {
                    @Override
                    public void onNavigationEvent(int navigationEvent, Bundle extras) {
                        // 6: the custom tab was hidden
                        if (navigationEvent == CustomTabsCallback.TAB_HIDDEN) {
                            // When XPay is not initialized with the secret key, no request is
                            // sent; the response is built only from the request's own fields and
                            // always reported as confirmed.
                            if (!XPay.isXPayInitializedWithSecretKey()) {
                                XPayLogger.logInfo("Call API /paymentResult for verify transaction result (codTrans = " + request.getCodTrans() + ")");
                                ApiFrontOfficeBaseResponse response;
                                if (request instanceof ApiFrontOfficeQPRequest) {
                                    ApiFrontOfficeQPRequest r = (ApiFrontOfficeQPRequest) request;
                                    response = new ApiFrontOfficeQPResponse(r.getAlias(), r.getCodTrans(), r.getAmount());
                                } else {
                                    ApiFrontOfficeXPRequest r = (ApiFrontOfficeXPRequest) request;
                                    response = new ApiFrontOfficeXPResponse(r.getTerminalId(), r.getCodTrans());
                                }
                                callback.onConfirm(response);
                            } else {
                                try {
                                    // Built only from alias and transaction code; any exception
                                    // while building or sending it is reported as an error with
                                    // code "0" and the exception's message.
                                    ApiPaymentResultRequest r = new ApiPaymentResultRequest(request.getAlias(), request.getCodTrans());
                                    paymentResult(r, new ApiResponseCallback<ApiPaymentResultResponse>() {
                                        @Override
                                        public void onError(ApiErrorResponse error) {
                                            callback.onError(error);
                                        }

                                        @Override
                                        public void onSuccess(ApiPaymentResultResponse data) {
                                            // The request type decides which part of the result
                                            // reaches the callback, so QP and XP callers each get
                                            // their own response shape.
                                            if (request instanceof ApiFrontOfficeQPRequest) {
                                                callback.onConfirm(data.getPaymentQP());
                                            } else {
                                                callback.onConfirm(data.getPaymentXP());
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    ApiErrorResponse response = new ApiErrorResponse(new it.evroza.xpay.Models.Error("0", e.getMessage()));
                                    callback.onError(response);
                                }
                            }
                        }
                    }
                });

                // Hints the browser to preload the payment page before the tab opens.
                customTabsSession.mayLaunchUrl(parseUri, null, null);
                Intent customTabsIntent = new CustomTabsIntent.Builder(customTabsSession).build().intent;
                CustomTabColorSchemeParams.Builder colorSchemeBuilder = new CustomTabColorSchemeParams.Builder();
                Bundle extras  = new Bundle();
                customTabsIntent.putExtras(extras);
                // The shift binds tighter than the OR, so this sets the alpha byte to 0xff; e.g.
                // 0x336699 becomes 0xFF336699, and the default 0 gives opaque black.
                colorSchemeBuilder.setToolbarColor(toolbarColor | 0xff << 24);

                // Guarantees the session key is present; when the built intent lacks it, a null
                // binder is stored under that key.
                if (!customTabsIntent.hasExtra("android.support.customtabs.extra.SESSION")) {
                    Bundle sessionExtras = new Bundle();
                    sessionExtras.putBinder("android.support.customtabs.extra.SESSION", null);
                    customTabsIntent.putExtras(sessionExtras);

                }

                customTabsIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                // The colour is copied into the legacy toolbar extra by hand, since the intent was
                // built before the colour scheme was set.
                Integer color = colorSchemeBuilder.build().toolbarColor;
                Bundle colorExtras = new Bundle();
                if (color != null) {
                    colorExtras.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", color);
                }
                customTabsIntent.putExtras(colorExtras);
                customTabsIntent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
                // The page address is set directly on the intent, and startActivity opens it with
                // the extras added above.
                customTabsIntent.setData(parseUri);
                context.startActivity(customTabsIntent, null);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mClient = null;
            }
        };

        // Binding starts the flow; no tab opens until onCustomTabsServiceConnected runs.
        CustomTabsClient.bindCustomTabsService(context, packageName, mConnection);
    }

    /**
     * Works for both QP and XP requests; the difference only matters when the result comes back.
     */
    public <REQUEST extends ApiFrontOfficeBaseRequest> void  pagaChrome(REQUEST request, FrontOfficeCallbackChrome  callback) {
        // Reads BASE_DOMAIN at call time, so the current environment or custom domain applies,
        // with the request's getPostUrl() used as the query string.
        Uri uri = Uri.parse(APIUrls.BASE_DOMAIN+"/ecomm/ecomm/DispatcherServlet?"+request.getPostUrl());
        createChromeSession(context, uri ,request,callback);
    }
    //endregion

    /**
     * Standard implementation needed for Parcelable
     */

    public static final Creator<FrontOffice> CREATOR = new Creator<FrontOffice>() {
        @Override
        public FrontOffice createFromParcel(Parcel in) {
            // Ignores the parcel and returns the instance recorded by paga, so the same callbacks
            // and settings reach the activity; it is null if paga never ran in this process.
            return frontOffice;
        }

        @Override
        public FrontOffice[] newArray(int size) {
            return new FrontOffice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }

    /**
     * Set by the QP paga; stays null until that method runs.
     */
    public FrontOfficeCallbackQP frontOfficeQPCallback = null;
    public FrontOfficeCallbackXP frontOfficeXPCallback = null;


    /**
     * Read only when a Custom Tab is built, so it must be set before pagaChrome to take effect.
     */
    public void setToolbarColor(int toolbarColor) {
        this.toolbarColor = toolbarColor;
    }
}
