/*
 * A thread factory that wraps each task in a PriorityRunnable and gives each thread a numbered
 * name taken from a shared counter.
 */
package executor;

import threading.PriorityRunnable;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class CountingThreadFactory implements ThreadFactory {
  public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
  public final AtomicInteger threadCount = new AtomicInteger();
  public final String baseName;

  public CountingThreadFactory() {
    baseName = "GAC_Executor";
  }

  @Override
  public final Thread newThread(Runnable runnable) {
    PriorityRunnable priorityRunnable = new PriorityRunnable(runnable, 2);
    Thread thread = this.defaultFactory.newThread(priorityRunnable);
    // getAndIncrement keeps indexes unique across concurrent calls: the first thread is named
    // GAC_Executor[0] and the next GAC_Executor[1].
    int index = this.threadCount.getAndIncrement();
    thread.setName(this.baseName + "[" + index + "]");
    return thread;
  }
}
