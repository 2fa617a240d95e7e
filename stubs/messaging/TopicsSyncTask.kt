// Stand-in for firebase-messaging's TopicsSubscriber (package-private), as
// app.transport.backend.CallbackAdapter drives it: the queue of pending topic operations and a
// sync that works through that queue after a delay.
package messaging

import java.util.ArrayDeque
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class TopicsSyncTask {
    class TopicStore {
        @JvmField val operations = ArrayDeque<String>()
        @JvmField val subscribed = HashSet<String>()

        // The oldest pending operation ("S!topic" subscribes, "U!topic" unsubscribes), or null.
        fun nextOperation(): String? = synchronized(this) { operations.peek() }
    }

    @JvmField val store = TopicStore()
    @JvmField var syncing = false
    private val executor = Executors.newSingleThreadScheduledExecutor()

    fun syncWithDelay(delayMillis: Long) {
        synchronized(this) { syncing = true }
        executor.schedule({
            while (true) {
                val operation = synchronized(store) { store.operations.poll() } ?: break
                val topic = operation.substringAfter('!')
                // Only a local set changes here; TopicsSubscriber sends each operation to the
                // messaging backend and retries after a growing delay when one fails.
                synchronized(store) { if (operation.startsWith("S!")) store.subscribed.add(topic) else store.subscribed.remove(topic) }
            }
            synchronized(this) { syncing = false }
        }, delayMillis, TimeUnit.MILLISECONDS)
    }
}
