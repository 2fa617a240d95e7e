// Stand-in for firebase-common's DefaultHeartBeatController (its constructor is package-private),
// built by app.transport.backend.CallbackAdapter's component factory: the app context, the
// persistence key, the heartbeat consumers, the user agent provider and the background executor.
package heartbeat

import android.content.Context
import com.google.firebase.heartbeatinfo.HeartBeatConsumer
import com.google.firebase.inject.Provider
import com.google.firebase.platforminfo.UserAgentPublisher
import java.util.concurrent.Executor

class HeartBeatController(
    @JvmField val context: Context,
    @JvmField val persistenceKey: String,
    @JvmField val consumers: Set<HeartBeatConsumer>,
    @JvmField val userAgentProvider: Provider<UserAgentPublisher>,
    @JvmField val backgroundExecutor: Executor
)
