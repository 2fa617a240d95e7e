/*
 * Keeps the last constructed instance in a static field and the callback of the last nonce request
 * in an instance field, so the 3-D Secure activity can reach both after the object crosses an
 * intent. The Parcelable side writes nothing. Unparcelling returns that static instance, or a new
 * one with a null Context when none exists, and such a new one has no callback. The nonce call
 * looks up its own @URI path and hands the request to ApiRequestUtils.doRequest with the inherited
 * context, timeout and environment.
 */
package it.evroza.xpay.WebApi.Classes;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import it.evroza.xpay.CallBacks.ApiResponseCallback;
import it.evroza.xpay.Models.WebApi.Requests.PrimiPagamentiRecurring.ApiCreaNoncePrimoPagamento3DSRequest;
import it.evroza.xpay.Models.WebApi.Responses.PrimiPagamentiRecurring.ApiCreaNoncePrimoPagamento3DSResponse;
import it.evroza.xpay.WebApi.Annotations.URI;
import it.evroza.xpay.WebApi.Utils.ApiRequestUtils;
import it.evroza.xpay.WebApi.Utils.ApiUtils;

/**
 * API group of XPay for first payments of a recurring series. Its one call is the nonce of the card
 * form (CardFormView.createNoncePP); the 3-D Secure activity gets this instance through its intent and
 * answers the stored callback.
 */
public final class PrimiPagamentiRecurring extends BaseManagement implements Parcelable {

    public static PrimiPagamentiRecurring primiPagamentiRecurring;

    /**
     * Callback of the last nonce request, answered after 3-D Secure.
     */
    public ApiResponseCallback creaNonceCallback = null;

    public PrimiPagamentiRecurring(Context context) {
        super(context);
        // Every construction replaces the static instance, so the latest one is what unparcelling
        // hands back.
        primiPagamentiRecurring = this;
    }

    /**
     * Creates the nonce of a first payment with 3-D Secure.
     */
    @URI(uriName = "/recurring/creaNoncePrimoPagamento3DS")
    public void creaNoncePrimoPagamento3DS(ApiCreaNoncePrimoPagamento3DSRequest request, ApiResponseCallback<ApiCreaNoncePrimoPagamento3DSResponse> callback) {
        // Stored before the request so the 3-D Secure activity finds it; a second call overwrites
        // the first callback.
        creaNonceCallback = callback;
        // The method name and these types identify this method for the @URI lookup, so they must
        // change together with its signature.
        Class<?>[] parameterTypes = new Class<?>[]{ApiCreaNoncePrimoPagamento3DSRequest.class, ApiResponseCallback.class};
        String method = ApiUtils.getURIByAPI(PrimiPagamentiRecurring.class, "creaNoncePrimoPagamento3DS", parameterTypes);
        ApiRequestUtils.doRequest(context, timeout, selectedEnvironment, method, request, callback, ApiCreaNoncePrimoPagamento3DSResponse.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<PrimiPagamentiRecurring> CREATOR = new Parcelable.Creator<PrimiPagamentiRecurring>() {
        @Override
        public PrimiPagamentiRecurring createFromParcel(Parcel in) {
            return PrimiPagamentiRecurring.primiPagamentiRecurring != null ? PrimiPagamentiRecurring.primiPagamentiRecurring : new PrimiPagamentiRecurring((Context) null);
        }

        @Override
        public PrimiPagamentiRecurring[] newArray(int size) {
            return new PrimiPagamentiRecurring[size];
        }
    };
}
