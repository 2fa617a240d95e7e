// Stand-in for firebase-common's DefaultHeartBeatController (its constructor is package-private),
// built by app.transport.backend.CallbackAdapter's component factory from the app context, the
// persistence key, the heartbeat consumers, the user agent provider and the background executor:
// the same controller as K2.c_2 (which metrics.PushHelper reads), kept in the key's heart-beat store.
package heartbeat

import android.content.Context
import com.google.firebase.heartbeatinfo.HeartBeatConsumer
import com.google.firebase.inject.Provider
import com.google.firebase.platforminfo.UserAgentPublisher
import java.util.concurrent.Executor

/**
 * Only the context and key reach the base class; the consumers, the user agent provider and the
 * executor are dropped, while DefaultHeartBeatController keeps and uses all three.
 */
class HeartBeatController(
    context: Context,
    persistenceKey: String,
    consumers: Set<HeartBeatConsumer>,
    userAgentProvider: Provider<UserAgentPublisher>,
    backgroundExecutor: Executor
) : K2.c_2(context, persistenceKey)
