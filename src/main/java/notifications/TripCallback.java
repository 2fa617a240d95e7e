/*
 * Callback interface for the notification history and for the read mark; on failure, the result
 * carries the error and the response is null.
 */
package notifications;

import app.provider.ApiResponse;
import app.response.JsonListParser;
import network.NetworkResult;

/** The notification history loaded by NotificationPrefsTask, and a notification marked read. */
public interface TripCallback {
    void onNotificationsLoaded(NetworkResult result, JsonListParser response, String tag);

    void onSettingsUpdated(NetworkResult result, ApiResponse response, String tag);
}
