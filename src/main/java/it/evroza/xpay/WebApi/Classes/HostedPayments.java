/*
 * Exposes two payment calls, creating a nonce and fetching the full payment result. Each call
 * finds its endpoint path through ApiUtils from the calling method's name and parameter types. It
 * then hands the request to ApiRequestUtils.doRequest with the context, timeout and
 * selectedEnvironment inherited from BaseManagement. Both constructors, from a Context or from a
 * Parcel, overwrite the static hostedPayments field. The last instance built is therefore the one
 * put into the 3D Secure intent when a nonce response carries HTML, and the Parcelable creator
 * returns that same static instance whenever it is set.
 */
package it.evroza.xpay.WebApi.Classes;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import it.evroza.xpay.CallBacks.ApiResponseCallback;
import it.evroza.xpay.Models.WebApi.Requests.FrontOffice.ApiPaymentResultRequest;
import it.evroza.xpay.Models.WebApi.Requests.HostedPayments.ApiCreaNonceRequest;
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiPaymentResultResponse;
import it.evroza.xpay.Models.WebApi.Responses.HostedPayments.ApiCreaNonceResponse;
import it.evroza.xpay.WebApi.Annotations.URI;
import it.evroza.xpay.WebApi.Utils.ApiRequestUtils;
import it.evroza.xpay.WebApi.Utils.ApiUtils;

public final class HostedPayments extends BaseManagement implements Parcelable {

    /**
     * Static instance
     */
    public static HostedPayments hostedPayments;

    /**
     * API response callback
     */
    public ApiResponseCallback<ApiCreaNonceResponse> creaNonceResponseApiResponseCallback = null;

    /**
     * Replaces any earlier static instance, so after a second HostedPayments is created the first
     * one is no longer what the 3D Secure flow receives.
     */
    public HostedPayments(Context context) {
        super(context);

        //Need to set the singleton instance
        hostedPayments = this;
    }

    /**
     * Create a nonce object (needed to make payments) calling the crea nonce API
     *
     * @param request an instance of {@link ApiCreaNonceRequest} with all data needed (also the MAC)
     * @param creaNonceResponseApiResponseCallback an {@link ApiResponseCallback} instance needed to handle API responses <code>ApiResponseCallback<{@link ApiCreaNonceResponse}></code>
     */
    @URI(uriName = "/hostedPayments/creaNonce")
    public void creaNonce(ApiCreaNonceRequest request, ApiResponseCallback<ApiCreaNonceResponse> creaNonceResponseApiResponseCallback) {
        //Set callback to a variable
        this.creaNonceResponseApiResponseCallback = creaNonceResponseApiResponseCallback;

        //Set method
        Class<?>[] parameterTypes = new Class<?>[]{ApiCreaNonceRequest.class, ApiResponseCallback.class};
        // The callback stored above stays on this instance, which is the object put into the 3D
        // Secure intent when the reply carries HTML; handleSuccess does not call the callback in
        // that case. The name and type array must describe this method exactly for the lookup to
        // find it, so keep them in step if the parameters change.
        String method = ApiUtils.getURIByAPI(HostedPayments.class, "creaNonce", parameterTypes);

        //Make request
        ApiRequestUtils.doRequest(context, timeout, selectedEnvironment, method, request, creaNonceResponseApiResponseCallback, ApiCreaNonceResponse.class);
    }

    /**
     * Get complete payment result after using the SDK porting
     *
     * @param request an instance of {@link ApiPaymentResultRequest} with all data needed (also the MAC)
     * @param apiResponseCallback  an {@link ApiResponseCallback} instance needed to handle API responses <code>ApiResponseCallback<{@link ApiPaymentResultResponse}></code>
     */
    @URI(uriName = "/sdkmobile/paymentSdkResult")
    public void paymentResult(ApiPaymentResultRequest request, ApiResponseCallback<ApiPaymentResultResponse> apiResponseCallback) {
        //Set method
        Class<?>[] parameterTypes = new Class<?>[]{ApiPaymentResultRequest.class, ApiResponseCallback.class};
        // Unlike creaNonce, the callback is not kept on the instance; it is only handed to
        // doRequest, so a 3D Secure page never follows this call.
        String method = ApiUtils.getURIByAPI(HostedPayments.class, "paymentResult", parameterTypes);

        //Make request
        ApiRequestUtils.doRequest(context, timeout, selectedEnvironment, method, request, apiResponseCallback, ApiPaymentResultResponse.class);
    }

    /**
     * Parcel contructor
     *
     * @param in a parcel
     */
    public HostedPayments(Parcel in) {
        // Restoring inherited state is left to BaseManagement; afterwards this object becomes the
        // static instance, just as with the Context constructor.
        super(in);

        //Need to set the singleton instance
        hostedPayments = this;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * A creator for {@link Parcel}
     */
    public static final Parcelable.Creator<HostedPayments> CREATOR = new Parcelable.Creator<HostedPayments>() {
        @Override
        public HostedPayments createFromParcel(Parcel in) {
            // When the static instance exists it is returned unchanged, so the receiving side
            // works on the same object the app created, stored callback included; a new instance
            // is built from the parcel only when none exists.
            return HostedPayments.hostedPayments != null ? HostedPayments.hostedPayments : new HostedPayments(in);
        }

        @Override
        public HostedPayments[] newArray(int size) {
            return new HostedPayments[size];
        }
    };
}
