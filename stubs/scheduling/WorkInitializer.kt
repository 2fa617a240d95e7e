// Stand-in for datatransport's WorkInitializer as app.transport.backend.CallbackAdapter reads it
// (its fields are private there): the event store and the work scheduler that reschedules it.
package scheduling

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler

class WorkInitializer(@JvmField val store: Any, @JvmField val scheduler: WorkScheduler)
