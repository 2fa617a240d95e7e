package notification;

import android.app.Activity;

import org.json.JSONArray;

import callback.ResponseCallback;
import event.NotificationReceivedEvent;

public interface NotificationListener {

    Object onNotificationReceived(NotificationReceivedEvent notificationReceivedEvent, ResponseCallback callback);

    Object onNotificationOpened(Activity activity, JSONArray data, ResponseCallback callback);
}
