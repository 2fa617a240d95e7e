// Stand-in for datatransport's Uploader as app.transport.backend.CallbackAdapter kind 18 reads it
// (its fields are private there): the event store it uploads from.
package scheduling

class Uploader(@JvmField val eventStore: Any)
