package notification;

import android.app.Activity;

import org.json.JSONArray;

import kotlin.coroutines.Continuation;
import event.NotificationReceivedEvent;

public interface NotificationListener {

    Object onNotificationReceived(NotificationReceivedEvent notificationReceivedEvent, Continuation callback);

    Object onNotificationOpened(Activity activity, JSONArray data, Continuation callback);
}
