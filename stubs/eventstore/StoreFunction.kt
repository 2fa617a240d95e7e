// Stand-in for datatransport's SQLiteEventStore.Function (package-private there): a step run on a
// database or a cursor of the event store, implemented by app.transport.backend.CallbackAdapter.
package eventstore

interface StoreFunction {
    fun apply(input: Any?): Any?
}
