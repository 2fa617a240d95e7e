// Stand-in for datatransport's DefaultScheduler as app.scheduling.SchedulingTask uses it (its fields
// are private there): the registered backends, the guard around the event store, the event store
// and the work scheduler, and the runtime's logger.
package app.scheduling;

import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.logging.Logger;

/**
 * Unlike DefaultScheduler, this keeps no executor and has no schedule method; it only holds the
 * four parts it is given.
 */
public class Dispatcher {
    public static final Logger LOGGER = Logger.getLogger(TransportRuntime.class.getName());

    public final BackendRegistry backendRegistry;
    public final SynchronizationGuard queue;
    public final EventStore eventStore;
    public final WorkScheduler workScheduler;

    public Dispatcher(BackendRegistry backendRegistry, SynchronizationGuard queue, EventStore eventStore,
            WorkScheduler workScheduler) {
        this.backendRegistry = backendRegistry;
        this.queue = queue;
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
    }
}
