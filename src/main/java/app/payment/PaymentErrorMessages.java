/*
 * Turns a payment error code into a user-facing message read from Android string resources,
 * extending NetworkResult by overriding errorMessage. The caller must set both public fields,
 * context and errorCode, before calling errorMessage. Each recognised code selects one resource
 * string through the activity's resources, and any other code falls back to the message the parent
 * class produces.
 */
package app.payment;

import network.NetworkResult;
import it.drasavo.AppCtpi.R;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

public final class PaymentErrorMessages extends NetworkResult {
    /**
     * Typed as a FragmentActivity but used only as a plain Context to reach its resources; it is
     * read only when the code matches a case.
     */
    public FragmentActivity context;
    /**
     * Compared as an exact string, so "0" matches but "00" or " 0" does not; a null value makes
     * the string switch throw NullPointerException.
     */
    public String errorCode;

    // Maps known payment error codes to localized messages; other codes keep the default message.
    @Override
    public final String errorMessage() {
        // The parent message is fetched before the switch even though only the default branch
        // returns it, so the parent's errorMessage runs on every call.
        String statusMessage = super.errorMessage();
        String errorCode = this.errorCode;
        Context context = this.context;
        // Recognised codes are 0, 20, 101 to 104, 108 to 122, and 400 to 407. For example, "110"
        // returns payment_error_code_110, while "105" is not listed and reaches the default.
        switch (errorCode) {
            case "0":
                return context.getResources().getString(R.string.payment_error_code_0);
            case "20":
                return context.getResources().getString(R.string.payment_error_code_20);
            case "101":
                return context.getResources().getString(R.string.payment_error_code_101);
            case "102":
                return context.getResources().getString(R.string.payment_error_code_102);
            case "103":
                return context.getResources().getString(R.string.payment_error_code_103);
            case "104":
                return context.getResources().getString(R.string.payment_error_code_104);
            case "108":
                return context.getResources().getString(R.string.payment_error_code_108);
            case "109":
                return context.getResources().getString(R.string.payment_error_code_109);
            case "110":
                return context.getResources().getString(R.string.payment_error_code_110);
            case "111":
                return context.getResources().getString(R.string.payment_error_code_111);
            case "112":
                return context.getResources().getString(R.string.payment_error_code_112);
            case "113":
                return context.getResources().getString(R.string.payment_error_code_113);
            case "114":
                return context.getResources().getString(R.string.payment_error_code_114);
            case "115":
                return context.getResources().getString(R.string.payment_error_code_115);
            case "116":
                return context.getResources().getString(R.string.payment_error_code_116);
            case "117":
                return context.getResources().getString(R.string.payment_error_code_117);
            case "118":
                return context.getResources().getString(R.string.payment_error_code_118);
            case "119":
                return context.getResources().getString(R.string.payment_error_code_119);
            case "120":
                return context.getResources().getString(R.string.payment_error_code_120);
            case "121":
                return context.getResources().getString(R.string.payment_error_code_121);
            case "122":
                return context.getResources().getString(R.string.payment_error_code_122);
            case "400":
                return context.getResources().getString(R.string.payment_error_code_400);
            case "401":
                return context.getResources().getString(R.string.payment_error_code_401);
            case "402":
                return context.getResources().getString(R.string.payment_error_code_402);
            case "403":
                return context.getResources().getString(R.string.payment_error_code_403);
            case "404":
                return context.getResources().getString(R.string.payment_error_code_404);
            case "405":
                return context.getResources().getString(R.string.payment_error_code_405);
            case "406":
                return context.getResources().getString(R.string.payment_error_code_406);
            case "407":
                return context.getResources().getString(R.string.payment_error_code_407);
            // Any unlisted code, such as "500", returns the parent's message unchanged.
            default:
                return statusMessage;
        }
    }
}
