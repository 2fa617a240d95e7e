// Stand-in for the critical-section lambda of datatransport's DefaultScheduler (mode 1), run by
// app.scheduling.SchedulingTask under the store's guard: stores the decorated event and asks the
// work scheduler for an upload of its transport context.
package task;

import app.scheduling.Dispatcher;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class EventTask implements SynchronizationGuard.CriticalSection<Object> {
    public final Dispatcher dispatcher;
    public final TransportContext transportContext;
    public final EventInternal event;

    public EventTask(Dispatcher dispatcher, TransportContext transportContext, EventInternal event, int mode) {
        this.dispatcher = dispatcher;
        this.transportContext = transportContext;
        this.event = event;
    }

    @Override
    public Object execute() {
        dispatcher.eventStore.persist(transportContext, event);
        dispatcher.workScheduler.schedule(transportContext, 1);
        return null;
    }
}
