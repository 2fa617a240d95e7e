/*
 * Hooks that decide whether a notification is received and whether it opens; both take a
 * Continuation, the Java form of a Kotlin suspend function.
 */
package notification;

import android.app.Activity;

import org.json.JSONObject;

import kotlin.coroutines.Continuation;

public interface NotificationFilter {

    Object canReceiveNotification(JSONObject notification, Continuation callback);

    Object canOpenNotification(Activity activity, JSONObject notification, Continuation callback);
}
