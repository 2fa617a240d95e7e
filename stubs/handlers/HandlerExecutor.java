// Stand-in for androidx.core's handler-backed Executor (a private class behind
// ExecutorCompat.create), used by app.auth.ble.BiometricLoginProvider before Android P: every task
// is posted to the handler (kind, the merged-class mode the code passes, is 0).
package handlers;

import android.os.Handler;

import androidx.core.os.ExecutorCompat;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
    private final Executor executor;

    public HandlerExecutor(Handler handler, int kind) {
        this.executor = ExecutorCompat.create(handler);
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
