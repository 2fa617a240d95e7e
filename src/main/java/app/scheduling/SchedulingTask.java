package app.scheduling;

import decoration.DecoratingBackend;

import metrics.TransportContext;
import metrics.TransportEvent;

import task.EventTask;

import backend.Backend;

import completion.Completer;

import scheduler.WorkScheduler;

import work.WorkQueue;

import java.util.logging.Logger;

/**
 * Finds the backend for the event, decorates the context with it and queues an EventTask. Failures
 * are logged and never rethrown.
 */
public final class SchedulingTask implements Runnable {

  public final Dispatcher dispatcher;
  public final TransportContext transportContext;
  public final TransportEvent event;
  public final Completer completer;

  public SchedulingTask(
      Dispatcher dispatcher,
      TransportEvent event,
      Completer completer,
      TransportContext transportContext) {
    this.dispatcher = dispatcher;
    this.event = event;
    this.completer = completer;
    this.transportContext = transportContext;
  }

  @Override
  public final void run() {
    TransportEvent transportEvent = event;
    Completer completer = this.completer;
    Dispatcher dispatcher = this.dispatcher;
    dispatcher.getClass();
    Logger logger = Dispatcher.LOGGER;
    try {
      Backend backend = dispatcher.backendRegistry.get(transportEvent.backendName);
      // For an unregistered backend a warning is logged and nothing is queued.
      if (backend == null) {
        String format =
            String.format(
                "Transport backend '%s' is not registered", transportEvent.backendName);
        logger.warning(format);
        new IllegalArgumentException(format);
        completer.getClass();
        return;
      }
      // The backend must be a DecoratingBackend and the queue a WorkScheduler. Otherwise the cast
      // throws, and the catch below logs it.
      TransportContext decorated = ((DecoratingBackend) backend).decorate(transportContext);
      WorkQueue queue = dispatcher.queue;
      EventTask task = new EventTask(dispatcher, event, decorated, 1);
      ((WorkScheduler) queue).submit(task);
      completer.getClass();
    } catch (Exception e) {
      logger.warning("Error scheduling event " + e.getMessage());
      completer.getClass();
    }
  }
}
