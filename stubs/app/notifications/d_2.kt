// Stand-in for OneSignal's internal INotificationRepository (notifications.internal.data), the
// receiver type of app.notifications' extensions; the implementation is
// com.onesignal.notifications.internal.data.impl.G_2.
package app.notifications

interface d_2
