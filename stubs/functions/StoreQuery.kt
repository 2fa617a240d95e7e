// Stand-in for the step of datatransport's SQLiteEventStore.loadActiveContexts (a lambda there,
// mode 11), run by app.transport.backend.CallbackAdapter through SqliteEventStore.inTransaction:
// the transport contexts that still have stored events.
package functions

import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.util.PriorityMapping
import eventstore.SqliteEventStore
import eventstore.StoreFunction

class StoreQuery(mode: Int) : StoreFunction {
    override fun apply(input: Any?): Any? {
        val db = input as SQLiteDatabase
        val contexts = ArrayList<TransportContext>()
        SqliteEventStore.tryWithCursor(db.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", arrayOf()),
            object : StoreFunction {
                override fun apply(input: Any?): Any? {
                    val cursor = input as android.database.Cursor
                    while (cursor.moveToNext()) {
                        val extras = cursor.getString(3)
                        contexts.add(TransportContext.builder().setBackendName(cursor.getString(1))
                            .setPriority(PriorityMapping.valueOf(cursor.getInt(2)))
                            .setExtras(if (extras == null) null else Base64.decode(extras, Base64.DEFAULT)).build())
                    }
                    return null
                }
            })
        return contexts
    }
}
