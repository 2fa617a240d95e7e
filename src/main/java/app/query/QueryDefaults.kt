/*
 * Gives IDatabase.query named arguments with defaults, so callers pass only the table, the
 * callback and the clauses they use. This function returns nothing itself.
 */
package app.query

import com.onesignal.core.internal.database.IDatabase

// Forwards to the implementation; omitted optional arguments are null.
fun query(
    queryable: IDatabase,
    table: String,
    columns: Array<String>? = null,
    selection: String? = null,
    selectionArgs: Array<String>? = null,
    groupBy: String? = null,
    having: String? = null,
    orderBy: String? = null,
    limit: String? = null,
    callback: (Any?) -> Unit
) {
    queryable.query(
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
