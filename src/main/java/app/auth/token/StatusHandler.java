package app.auth.token;

import J1.ResultListener;
import O2.TokenResponse;

public final class StatusHandler implements ResultHandler {
    public final ResultListener listener;

    public StatusHandler(ResultListener notificationListener) {
        listener = notificationListener;
    }

    @Override
    public boolean handleResponse(TokenResponse response) {
        // Codes 3, 4 and 5 report their value as a status. Every other code returns false as
        // unhandled.
        switch (response.code) {
            case 3:
            case 4:
            case 5:
                listener.onStatus(response.value);
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean handleError(Exception error) {
        return false;
    }
}
