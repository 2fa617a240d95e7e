// Stand-in for the thread-priority runnable of Play services' executors (an internal zz* class of
// play-services-basement), used by executor.NamedThreadFactory / CountingThreadFactory: sets the
// Android thread priority, then runs the task.
package threading;

import android.os.Process;

public final class PriorityRunnable implements Runnable {
    private final Runnable task;
    private final int priority;

    public PriorityRunnable(Runnable task, int priority) {
        this.task = task;
        this.priority = priority;
    }

    @Override
    public void run() {
        Process.setThreadPriority(priority);
        task.run();
    }
}
