// Stand-in for Play services' task implementation (an internal class of play-services-tasks, no
// public counterpart) under the name app.map.MapUtils and metrics.PushHelper use: a Task finished
// by n (result) or m (exception). Results and listeners are handed on to the task of a
// TaskCompletionSource; b queues the cancellation entries (J1.n_2) that q runs once the task is
// complete; d tells whether the task was cancelled.
package J1;

import android.app.Activity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * Only the state, result and success and failure listener methods are overridden here.
 * addOnCompleteListener, addOnCanceledListener, continueWith and the other Task methods keep
 * Task's own bodies, which throw UnsupportedOperationException, whereas Play services' task
 * implements them.
 */
public final class t_2<TResult> extends Task<TResult> {
    private final TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
    private final Task<TResult> task = source.getTask();
    public final Queue b = new Queue();
    public volatile boolean d;

    /** The listener entries waiting for the task to complete. */
    public final class Queue {
        private final ArrayList<n_2> entries = new ArrayList<>();

        public void c(n_2 entry) {
            synchronized (entries) {
                entries.add(entry);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void n(Object result) {
        source.setResult((TResult) result);
        q();
    }

    public void m(Exception exception) {
        source.setException(exception);
        q();
    }

    /** Runs the queued entries once the task is complete. */
    public void q() {
        if (!isComplete()) {
            return;
        }
        ArrayList<n_2> ready;
        synchronized (b.entries) {
            ready = new ArrayList<>(b.entries);
            b.entries.clear();
        }
        for (n_2 entry : ready) {
            entry.a(this);
        }
    }

    @Override
    public boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task.isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return d || task.isCanceled();
    }

    @Override
    public TResult getResult() {
        return task.getResult();
    }

    @Override
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        return task.getResult(exceptionType);
    }

    @Override
    public Exception getException() {
        return task.getException();
    }

    @Override
    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener) {
        task.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        task.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    @Override
    public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
        task.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        task.addOnFailureListener(activity, listener);
        return this;
    }
}
