// Stand-in for firebase-messaging's WithinAppServiceConnection.BindRequest (package-private): an
// intent handed to the messaging service and the task completed when it is handled
// (app.transport.backend.CallbackAdapter kind 13 completes it).
package messaging

import android.content.Intent
import com.google.android.gms.tasks.TaskCompletionSource

class PendingResult(@JvmField val intent: Intent) {
    @JvmField val completion = TaskCompletionSource<Void?>()
}
