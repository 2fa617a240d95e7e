// Stand-in for Play services' cancellation listener entry of a task (internal): once the task is
// complete, a cancelled task gets its OnCanceledListener called on the executor. Queued on a
// J1.t_2 by app.map.MapUtils.
package J1;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public final class n_2 {
    private final Executor executor;
    private final OnCanceledListener listener;

    public n_2(Executor executor, OnCanceledListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public void a(Task task) {
        if (task.isCanceled()) {
            executor.execute(listener::onCanceled);
        }
    }
}
