// Stand-in for OneSignal's internal database query interface (core.internal.database), called by
// app.query.query: runs a query on a table and hands the cursor to the callback.
package database

import app.query.QueryTarget

interface Queryable : QueryTarget {
    fun query(
        table: String,
        columns: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        groupBy: String?,
        having: String?,
        orderBy: String?,
        limit: String?,
        callback: (Any?) -> Unit
    )
}
