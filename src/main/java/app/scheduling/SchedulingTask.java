package app.scheduling;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

import task.EventTask;

import com.google.android.datatransport.runtime.backends.TransportBackend;

import com.google.android.datatransport.TransportScheduleCallback;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.logging.Logger;

/**
 * Finds the backend for the event, decorates the context with it and queues an EventTask. Failures
 * are logged and never rethrown.
 */
public final class SchedulingTask implements Runnable {

  public final Dispatcher dispatcher;
  public final EventInternal transportContext;
  public final TransportContext event;
  public final TransportScheduleCallback completer;

  public SchedulingTask(
      Dispatcher dispatcher,
      TransportContext event,
      TransportScheduleCallback completer,
      EventInternal transportContext) {
    this.dispatcher = dispatcher;
    this.event = event;
    this.completer = completer;
    this.transportContext = transportContext;
  }

  @Override
  public final void run() {
    TransportContext transportEvent = event;
    TransportScheduleCallback completer = this.completer;
    Dispatcher dispatcher = this.dispatcher;
    dispatcher.getClass();
    Logger logger = Dispatcher.LOGGER;
    try {
      TransportBackend backend = dispatcher.backendRegistry.get(transportEvent.getBackendName());
      // For an unregistered backend a warning is logged and nothing is queued.
      if (backend == null) {
        String format =
            String.format(
                "Transport backend '%s' is not registered", transportEvent.getBackendName());
        logger.warning(format);
        new IllegalArgumentException(format);
        completer.getClass();
        return;
      }
      // The backend must be a DecoratingBackend and the queue a WorkScheduler. Otherwise the cast
      // throws, and the catch below logs it.
      EventInternal decorated = backend.decorate(transportContext);
      SynchronizationGuard queue = dispatcher.queue;
      EventTask task = new EventTask(dispatcher, event, decorated, 1);
      queue.runCriticalSection(task);
      completer.getClass();
    } catch (Exception e) {
      logger.warning("Error scheduling event " + e.getMessage());
      completer.getClass();
    }
  }
}
