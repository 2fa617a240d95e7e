/*
 * Receives the two outcomes of the subscription requests; each gets the NetworkResult, the parsed
 * LoginResponse and the caller's tag.
 */
package app.notifications;

import app.network.LoginResponse;
import network.NetworkResult;

/** The lines a user gets notifications for, loaded or updated by NotificationPrefsTask. */
public interface NotificationPrefsListener {
    void onSubscriptionsLoaded(NetworkResult result, LoginResponse response, String tag);

    void onSubscriptionsUpdate(NetworkResult result, LoginResponse response, String tag);
}
