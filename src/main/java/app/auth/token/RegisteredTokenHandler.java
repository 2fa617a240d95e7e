/*
 * Completes a task with an AuthToken when a response with code 4 carries a token the validator
 * does not flag, and fails the task on any error.
 */
package app.auth.token;

import com.google.android.gms.tasks.TaskCompletionSource;
import O2.TokenResponse;

public final class RegisteredTokenHandler implements ResultHandler {
    public final TokenValidator validator;

    public final TaskCompletionSource listener;

    public RegisteredTokenHandler(TokenValidator tokenValidator, TaskCompletionSource notificationListener) {
        validator = tokenValidator;
        listener = notificationListener;
    }

    @Override
    public boolean handleResponse(TokenResponse response) {
        // isTokenValid returns true for an empty or soon-expiring token, so only a non-empty token
        // with more than an hour left is accepted; any other response returns false.
        if (response.code == 4 && !validator.isTokenValid(response)) {
            String value = response.token;
            if (value == null) {
                throw new NullPointerException("Null token");
            }
            AuthToken token = new AuthToken(value, response.issued, response.lifetime);
            listener.trySetResult(token);
            return true;
        }
        return false;
    }

    @Override
    public boolean handleError(Exception error) {
        listener.trySetException(error);
        return true;
    }
}
