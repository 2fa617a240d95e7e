/*
 * Sends the notification requests to the server and routes each reply to the callback by its
 * request tag. load and save build a parameter map with the operation and the user's guid, and
 * both go through send. Their tags come back in onResponse, which parses the body and casts
 * callback to TripCallback or NotificationPrefsListener, depending on the tag. The offline checks
 * read the shared network monitor's connected flag.
 */
package notifications;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import app.network.LoginResponse;
import app.notifications.NotificationPrefsListener;
import app.provider.ApiResponse;
import app.provider.ProviderBase;
import app.response.JsonListParser;
import model.UserEntity;
import network.NetworkResult;
import notification.Notification;
import util.RequestBuilder;

/**
 * The user's notifications: the history (load), marking one read (save), and the replies about the
 * lines the user gets notifications for (getNotificationPreferences, setLineNotificationPreference).
 */
public class NotificationPrefsTask extends ProviderBase {
    public UserEntity userEntity;
    public Object callback;
    public ArrayList<Notification> notifications;

    public NotificationPrefsTask(Context context, NetworkResult networkProvider, UserEntity userEntity) {
        super(context, networkProvider);
        this.userEntity = userEntity;
    }

    /** Loads the notification history; TripCallback.onNotificationsLoaded gets it. */
    public void load() {
        // Offline, the caller still gets a reply: an error result with a null list under the same
        // tag, so it can show the message.
        if (!networkProvider.connected) {
            NetworkResult result = new NetworkResult();
            result.error = true;
            result.errorMessage = "Connessione internet assente. Impossibile leggere le notifiche.";
            if (callback != null) {
                ((TripCallback) callback).onNotificationsLoaded(result, null, "getNotificationHistory");
            }
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("op", "getNotificationHistory");
        params.put("guid", userEntity.guid);
        send(params, "getNotificationHistory");
    }

    /** Marks a notification read: one of the history, or the one a push with this sender id opened. */
    public void save(Notification notification, String senderId) {
        // Offline, marking a notification read is dropped silently, and no callback is made.
        if (!networkProvider.connected) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("op", "setNotificationRead");
        params.put("guid", userEntity.guid);
        // Both identifiers are optional; with neither, the request carries only the operation and
        // guid.
        if (notification != null) {
            params.put("id", String.valueOf(notification.id));
        }
        if (senderId != null) {
            params.put("senderID", senderId);
        }
        send(params, "setNotificationRead");
    }

    private void send(HashMap<String, String> params, String tag) {
        RequestBuilder builder = new RequestBuilder(3);
        // The builder reports back to this task, whose onResponse gets the tag given here.
        builder.listener = this;
        // signRequest runs on the parameters before the request is built, so whatever it adds goes
        // with the request.
        signRequest("748", params);
        builder.send(ProviderBase.getBaseUrl() + "/engineCliente/ajax-app.php", params, tag);
    }

    @Override
    public void onResponse(NetworkResult result, String response, String tag, HashMap<String, String> params) {
        // The base class handles the reply first, before any callback check.
        super.onResponse(result, response, tag, params);
        // Without a callback, the reply still reaches the base class, but nothing is parsed here.
        if (callback == null) {
            return;
        }
        switch (tag) {
            case "getNotificationHistory": {
                // Parsed only when the request succeeded; a failed request passes a null parser to
                // the callback.
                JsonListParser history = result.error ? null : new JsonListParser(response, result, 7);
                if (history != null && history.items != null) {
                    // The kept list is replaced only when the parse produced items; otherwise the
                    // previous history stays.
                    notifications = history.items;
                }
                ((TripCallback) callback).onNotificationsLoaded(result, history, tag);
                return;
            }
            // callback must implement TripCallback for this tag and the history tag, and
            // NotificationPrefsListener for the two preference tags, or the cast fails.
            case "setNotificationRead":
                ((TripCallback) callback).onSettingsUpdated(result, result.error ? null : new ApiResponse(result, response), tag);
                return;
            case "getNotificationPreferences":
                ((NotificationPrefsListener) callback).onSubscriptionsLoaded(result, result.error ? null : new LoginResponse(result, response, 0), tag);
                return;
            case "setLineNotificationPreference":
                ((NotificationPrefsListener) callback).onSubscriptionsUpdate(result, result.error ? null : new LoginResponse(result, response, 0), tag);
                return;
            // Unknown tags are ignored.
            default:
        }
    }
}
