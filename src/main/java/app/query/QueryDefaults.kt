package app.query

import E5.l_2
import database.Queryable

// Forwards to the implementation; omitted optional arguments are null.
fun query(
    queryable: QueryTarget,
    table: String,
    columns: Array<String>? = null,
    selection: String? = null,
    selectionArgs: Array<String>? = null,
    groupBy: String? = null,
    having: String? = null,
    orderBy: String? = null,
    limit: String? = null,
    callback: l_2
) {
    (queryable as Queryable).query(
        table,
        columns,
        selection,
        selectionArgs,
        groupBy,
        having,
        orderBy,
        limit,
        callback
    )
}
