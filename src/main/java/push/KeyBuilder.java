package push;

import android.content.Context;

import com.onesignal.Continue;
import com.onesignal.OneSignal;

import it.drasavo.AppCtpi.R;

/**
 * Push registrar: starts OneSignal with the app id, logs the signed-in user in and out of push
 * and asks for the notification permission.
 */
public class KeyBuilder {
    /** The activity that gets the notifications the user opens. */
    public Object callback;

    public KeyBuilder(Context context) {
        OneSignal.initWithContext(context.getApplicationContext(), context.getString(R.string.onesignal_app_id));
    }

    /** Push login of the user with this guid. */
    public static void register(String guid) {
        OneSignal.login(guid);
    }

    /** Asks the user for the notification permission. */
    public static void register() {
        OneSignal.getNotifications().requestPermission(true, Continue.none());
    }

    /** Opts the device's push subscription in again, for the preferences the user sets. */
    public static void refresh() {
        OneSignal.getUser().getPushSubscription().optIn();
    }
}
