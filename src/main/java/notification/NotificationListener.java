/*
 * Hooks for received and opened notifications; each takes a Continuation and returns Object, which
 * is the Java form of a Kotlin suspend function.
 */
package notification;

import android.app.Activity;

import org.json.JSONArray;

import kotlin.coroutines.Continuation;
import com.onesignal.notifications.internal.common.NotificationGenerationJob;

public interface NotificationListener {

    Object onNotificationReceived(NotificationGenerationJob notificationReceivedEvent, Continuation callback);

    Object onNotificationOpened(Activity activity, JSONArray data, Continuation callback);
}
