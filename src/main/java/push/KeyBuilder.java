/*
 * Wraps the OneSignal SDK. The constructor starts it and installs one shared click listener, and
 * the static methods log in, ask for permission and opt in. The listener is static and reads
 * latest when a notification is opened, so clicks always go to the most recently built KeyBuilder
 * and its callback. opened flattens the notification's additional data to strings before handing
 * it on.
 */
package push;

import android.content.Context;

import com.onesignal.Continue;
import com.onesignal.OneSignal;
import com.onesignal.notifications.INotification;
import com.onesignal.notifications.INotificationClickListener;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import it.drasavo.AppCtpi.ActivityMain;
import it.drasavo.AppCtpi.R;

/**
 * Push registrar: starts OneSignal with the app id, logs the signed-in user in and out of push
 * and asks for the notification permission. A notification the user opens goes to the callback
 * of the latest registrar (ActivityMain.handleNotificationPayload: its id, its additional data).
 */
public class KeyBuilder {
    private static KeyBuilder latest;
    /**
     * latest is read at click time, so the listener follows whichever KeyBuilder was built last.
     */
    private static final INotificationClickListener OPENED = event -> latest.opened(event.getNotification());

    /** The activity that gets the notifications the user opens. */
    public Object callback;

    public KeyBuilder(Context context) {
        OneSignal.initWithContext(context.getApplicationContext(), context.getString(R.string.onesignal_app_id));
        latest = this;
        // Removed before being added, so building several KeyBuilders never registers the same
        // listener twice.
        OneSignal.getNotifications().removeClickListener(OPENED);
        OneSignal.getNotifications().addClickListener(OPENED);
    }

    private void opened(INotification notification) {
        HashMap<String, String> data = new HashMap<>();
        JSONObject extra = notification.getAdditionalData();
        // A notification without additional data gives an empty map; values are read with
        // optString, so numbers and nested objects arrive as text.
        for (Iterator<String> keys = extra == null ? null : extra.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            data.put(key, extra.optString(key));
        }
        // Clicks are ignored unless the callback is an ActivityMain.
        if (callback instanceof ActivityMain) {
            ((ActivityMain) callback).handleNotificationPayload(notification.getNotificationId(), data);
        }
    }

    /** Push login of the user with this guid. */
    public static void register(String guid) {
        // Links the device's push subscription to this guid as the OneSignal external id.
        OneSignal.login(guid);
    }

    /** Asks the user for the notification permission. */
    public static void requestPermission() {
        // true lets OneSignal send the user to the settings when the permission was denied before;
        // the outcome is not awaited.
        OneSignal.getNotifications().requestPermission(true, Continue.none());
    }

    /** Opts the device's push subscription in again, for the preferences the user sets. */
    public static void refresh() {
        OneSignal.getUser().getPushSubscription().optIn();
    }
}
