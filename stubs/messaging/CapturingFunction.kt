// Stand-in for the cursor step of datatransport's SQLiteEventStore.loadClientMetrics (a lambda
// there, mode 4), run by app.transport.backend.CallbackAdapter kind 16 on the rows of
// log_event_dropped: groups the dropped counts by log source and builds the client metrics of the
// window since the last upload.
package messaging

import android.database.Cursor
import com.google.android.datatransport.runtime.firebase.transport.GlobalMetrics
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.firebase.transport.LogSourceMetrics
import com.google.android.datatransport.runtime.firebase.transport.StorageMetrics
import com.google.android.datatransport.runtime.firebase.transport.TimeWindow
import common.MetricsBuilder
import eventstore.SqliteEventStore
import eventstore.StoreFunction

class CapturingFunction(
    @JvmField val store: SqliteEventStore,
    @JvmField val map: HashMap<Any?, Any?>,
    @JvmField val builder: MetricsBuilder,
    mode: Int
) : StoreFunction {
    override fun apply(input: Any?): Any? {
        val cursor = input as Cursor
        while (cursor.moveToNext()) {
            val logSource = cursor.getString(0)
            val number = cursor.getInt(1)
            val reason = LogEventDropped.Reason.values().firstOrNull { it.number == number } ?: LogEventDropped.Reason.REASON_UNKNOWN
            @Suppress("UNCHECKED_CAST")
            val dropped = map.getOrPut(logSource) { ArrayList<LogEventDropped>() } as MutableList<LogEventDropped>
            dropped.add(LogEventDropped.newBuilder().setReason(reason).setEventsDroppedCount(cursor.getLong(2)).build())
        }
        for ((logSource, dropped) in map) {
            @Suppress("UNCHECKED_CAST")
            builder.sourceMetrics.add(LogSourceMetrics.newBuilder().setLogSource(logSource as String)
                .setLogEventDroppedList(dropped as List<LogEventDropped>).build())
        }
        val db = store.getDb()
        val lastUpload = SqliteEventStore.tryWithCursor(db.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", arrayOf()),
            object : StoreFunction { override fun apply(input: Any?): Any? = (input as Cursor).let { if (it.moveToNext()) it.getLong(0) else 0L } }) as Long
        builder.timeWindow = TimeWindow.newBuilder().setStartMs(lastUpload).setEndMs(store.clock.time).build()
        // The cache size here is the length of the database file; the datatransport store counts
        // it as the page count times the page size.
        val used = java.io.File(db.path).length()
        builder.globalMetrics = GlobalMetrics.newBuilder().setStorageMetrics(
            StorageMetrics.newBuilder().setCurrentCacheSizeBytes(used).setMaxCacheSizeBytes(store.config.maxStorageSizeInBytes).build()).build()
        return builder.build()
    }
}
