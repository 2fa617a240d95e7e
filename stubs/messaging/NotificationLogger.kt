// Stand-in for firebase-messaging's notification-open logging step (package-private there), run by
// app.transport.backend.CallbackAdapter kind 12: hands the opened notification's extras to the
// library's MessagingAnalytics.
package messaging

import android.content.Intent
import com.google.firebase.messaging.MessagingAnalytics

object NotificationLogger {
    fun logNotificationOpen(intent: Intent) {
        MessagingAnalytics.logNotificationOpen(intent.extras)
    }
}
