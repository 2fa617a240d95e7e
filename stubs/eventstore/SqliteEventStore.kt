// Stand-in for datatransport's SQLiteEventStore as the copies in app.transport.backend.CallbackAdapter
// use it (its database, clock, config and helpers are package-private or private there): the
// event tables in one SQLite database, the clock, the clean-up age and the transaction and cursor
// helpers.
package eventstore

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.time.Clock

class SqliteEventStore(context: Context, name: String?, @JvmField val clock: Clock, @JvmField val config: Config) {
    class Config(@JvmField val cleanUpAge: Long, @JvmField val maxStorageSizeInBytes: Long)

    private val helper = object : SQLiteOpenHelper(context, name, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, extras TEXT, next_request_ms INTEGER NOT NULL DEFAULT 0)")
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, uptime_ms INTEGER NOT NULL, payload BLOB NOT NULL, code INTEGER, num_attempts INTEGER NOT NULL)")
            db.execSQL("CREATE TABLE log_event_dropped (log_source VARCHAR(45) NOT NULL, reason INTEGER NOT NULL, events_dropped_count BIGINT NOT NULL, PRIMARY KEY(log_source, reason))")
            db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms BIGINT PRIMARY KEY)")
            val state = ContentValues()
            state.put("last_metrics_upload_ms", clock.time)
            db.insert("global_log_event_state", null, state)
        }

        /**
         * Upgrades do nothing in this stub, while the datatransport store's schema manager runs
         * its migrations from the old version up to the new one.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    /**
     * The database is opened at once with no retry in this stub, while the datatransport store
     * waits and retries while the database is locked.
     */
    fun getDb(): SQLiteDatabase = helper.writableDatabase

    // Runs the step inside one transaction on the database.
    fun inTransaction(function: StoreFunction): Any? {
        val db = getDb()
        db.beginTransaction()
        try {
            val result = function.apply(db)
            db.setTransactionSuccessful()
            return result
        } finally {
            db.endTransaction()
        }
    }

    // Adds count to the events dropped for this log source and reason.
    fun recordDroppedEvent(count: Int, reason: LogEventDropped.Reason, transportName: String) {
        inTransaction(object : StoreFunction {
            override fun apply(input: Any?): Any? {
                val db = input as SQLiteDatabase
                val args = arrayOf(transportName, reason.number.toString())
                val known = tryWithCursor(db.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", args),
                    object : StoreFunction { override fun apply(input: Any?): Any? = (input as Cursor).count > 0 }) as Boolean
                if (known) {
                    db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?",
                        arrayOf<Any>(count, transportName, reason.number))
                } else {
                    val values = ContentValues()
                    values.put("log_source", transportName)
                    values.put("reason", reason.number)
                    values.put("events_dropped_count", count)
                    db.insert("log_event_dropped", null, values)
                }
                return null
            }
        })
    }

    companion object {
        // Hands the cursor to the step and closes it afterwards.
        @JvmStatic
        fun tryWithCursor(cursor: Cursor, function: StoreFunction): Any? {
            try {
                return function.apply(cursor)
            } finally {
                cursor.close()
            }
        }
    }
}
