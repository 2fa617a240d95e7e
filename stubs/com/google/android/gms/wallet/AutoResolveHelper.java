// Stand-in for play-services-wallet's AutoResolveHelper (library not served): hands the result of a
// payment task to the activity's onActivityResult, as the Google Pay sheet's result would come.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;

public final class AutoResolveHelper {

    public static final int RESULT_ERROR = 1;

    private AutoResolveHelper() {
    }

    /**
     * RESULT_OK with the payment data, RESULT_CANCELED when the sheet was closed, RESULT_ERROR with
     * the status (extra "com.google.android.gms.common.api.AutoResolveHelper.status") otherwise.
     */
    public static void resolveTask(Task<PaymentData> task, Activity activity, int requestCode) {
        // Unlike the library, which shows the Google Pay sheet and delivers its result later
        // through the activity's result mechanism, this calls onActivityResult directly through
        // reflection as soon as the task completes.
        task.addOnCompleteListener(done -> {
            Intent data = new Intent();
            int resultCode;
            Exception error = done.getException();
            if (done.isSuccessful()) {
                done.getResult().putIntoIntent(data);
                resultCode = Activity.RESULT_OK;
            } else if (error instanceof ApiException && ((ApiException) error).getStatusCode() == CommonStatusCodes.CANCELED) {
                resultCode = Activity.RESULT_CANCELED;
            } else {
                Status status = error instanceof ApiException ? ((ApiException) error).getStatus() : new Status(CommonStatusCodes.INTERNAL_ERROR, String.valueOf(error));
                data.putExtra("com.google.android.gms.common.api.AutoResolveHelper.status", status);
                resultCode = RESULT_ERROR;
            }
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, requestCode, resultCode, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
