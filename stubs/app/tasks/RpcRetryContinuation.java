// Stand-in for the retry continuation of Play services' Rpc (an R8-merged lambda there, mode 7),
// used by metrics.PushHelper on the older send path: a reply that only carries the messenger
// hand-over ("google.messenger") is sent once more and that second reply is answered.
package app.tasks;

import android.os.Bundle;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import g1.a_2;

public final class RpcRetryContinuation implements Continuation<Bundle, Task<Bundle>> {
    public final a_2 rpc;
    public final Bundle bundle;

    public RpcRetryContinuation(a_2 rpc, int mode, Bundle bundle) {
        this.rpc = rpc;
        this.bundle = bundle;
    }

    @Override
    public Task<Bundle> then(Task<Bundle> task) {
        if (task.isSuccessful() && task.getResult() != null && task.getResult().containsKey("google.messenger")) {
            return rpc.a(bundle);
        }
        return task;
    }
}
