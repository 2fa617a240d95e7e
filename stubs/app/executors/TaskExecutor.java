// Stand-in for the direct executor that firebase-messaging chains its tasks on (an R8-merged
// lambda there, mode 0), used by metrics.PushHelper: runs each task at once on the calling thread.
package app.executors;

import java.util.concurrent.Executor;

public final class TaskExecutor implements Executor {
    public final int mode;

    public TaskExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public void execute(Runnable runnable) {
        runnable.run();
    }
}
