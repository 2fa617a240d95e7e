// Stand-in for the runnable that Play services' Tasks.call posts to the executor (internal), made
// by app.map.MapUtils.call: runs the callable and finishes the task with its result or exception.
// (kind, the merged-class mode the code passes, is 16).
package B0;

import J1.t_2;

import java.util.concurrent.Callable;

public final class n_2 implements Runnable {
    private final t_2 task;
    private final Callable callable;

    public n_2(t_2 task, int kind, Callable callable) {
        this.task = task;
        this.callable = callable;
    }

    @Override
    public void run() {
        try {
            task.n(callable.call());
        } catch (Exception exception) {
            task.m(exception);
        } catch (Throwable throwable) {
            task.m(new RuntimeException(throwable));
        }
    }
}
