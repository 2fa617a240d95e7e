package notification;

import android.app.Activity;

import org.json.JSONObject;

import callback.ResponseCallback;

public interface NotificationFilter {

    Object canReceiveNotification(JSONObject notification, ResponseCallback callback);

    Object canOpenNotification(Activity activity, JSONObject notification, ResponseCallback callback);
}
