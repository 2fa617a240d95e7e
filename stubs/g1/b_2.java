// Stand-in for the reply continuation of Play services' Rpc (internal), used by metrics.PushHelper:
// the reply bundle of a successful request, else SERVICE_NOT_AVAILABLE.
package g1;

import android.os.Bundle;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

public final class b_2 implements Continuation<Bundle, Bundle> {
    public static final b_2 h = new b_2();

    @Override
    public Bundle then(Task<Bundle> task) throws IOException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        throw new IOException("SERVICE_NOT_AVAILABLE", task.getException());
    }
}
