// Stand-in for OneSignal's internal NotificationGenerationJob (notifications.internal.common), the
// event type of notification.NotificationListener.onNotificationReceived; no member is called.
package event;

public class NotificationReceivedEvent {
}
