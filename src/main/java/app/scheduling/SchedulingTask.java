/*
 * Runnable that schedules one event for one transport context. It looks up the backend registered
 * under the context's backend name and lets that backend decorate the event. It then runs an
 * EventTask with the decorated event inside the dispatcher queue's critical section. An unknown
 * backend name is logged as a warning and the event goes no further. Exceptions from the lookup,
 * the decoration or the critical section are caught and logged rather than propagated.
 */
package app.scheduling;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

import task.EventTask;

import com.google.android.datatransport.runtime.backends.TransportBackend;

import com.google.android.datatransport.TransportScheduleCallback;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.logging.Logger;

public final class SchedulingTask implements Runnable {

  /**
   * All four fields are fixed at construction, so run() works on the values captured when the task
   * was made.
   */
  public final Dispatcher dispatcher;
  public final EventInternal event;
  public final TransportContext transportContext;
  public final TransportScheduleCallback completer;

  public SchedulingTask(
      Dispatcher dispatcher,
      TransportContext transportContext,
      TransportScheduleCallback completer,
      EventInternal event) {
    this.dispatcher = dispatcher;
    this.transportContext = transportContext;
    this.completer = completer;
    this.event = event;
  }

  @Override
  public final void run() {
    TransportContext context = transportContext;
    TransportScheduleCallback completer = this.completer;
    Dispatcher dispatcher = this.dispatcher;
    dispatcher.getClass();
    Logger logger = Dispatcher.LOGGER;
    try {
      TransportBackend backend = dispatcher.backendRegistry.get(context.getBackendName());
      if (backend == null) {
        String format =
            String.format(
                "Transport backend '%s' is not registered", context.getBackendName());
        logger.warning(format);
        new IllegalArgumentException(format);
        completer.getClass();
        return;
      }
      // Decoration runs outside the critical section; only the EventTask's work runs under the
      // guard.
      EventInternal decorated = backend.decorate(event);
      SynchronizationGuard queue = dispatcher.queue;
      // EventTask receives the decorated event, not the original event field.
      EventTask task = new EventTask(dispatcher, transportContext, decorated, 1);
      queue.runCriticalSection(task);
      completer.getClass();
    } catch (Exception e) {
      logger.warning("Error scheduling event " + e.getMessage());
      completer.getClass();
    }
  }
}
