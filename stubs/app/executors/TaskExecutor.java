// Stand-in for the direct executor that firebase-messaging chains its tasks on (an R8-merged
// lambda there, mode 0), used by metrics.PushHelper: runs each task at once on the calling thread,
// as J1.r_2 does.
package app.executors;

public final class TaskExecutor extends J1.r_2 {
    public TaskExecutor(int mode) {
    }
}
