/*
 * Completes a task with the response value for codes 3, 4 and 5 and returns true; other codes
 * return false.
 */
package app.auth.token;

import com.google.android.gms.tasks.TaskCompletionSource;
import O2.TokenResponse;

public final class StatusHandler implements ResultHandler {
    public final TaskCompletionSource listener;

    public StatusHandler(TaskCompletionSource notificationListener) {
        listener = notificationListener;
    }

    @Override
    public boolean handleResponse(TokenResponse response) {
        switch (response.code) {
            case 3:
            case 4:
            case 5:
                listener.trySetResult(response.value);
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean handleError(Exception error) {
        // Errors are not claimed: false is returned and the task is left untouched.
        return false;
    }
}
