// Stand-in for Play services' cloud-messaging Rpc as metrics.PushHelper reads it (its context and
// metadata are private there): the context (b), the Play services metadata (c) and the send of a
// request bundle, handed on to the library's Rpc.
package g1;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.cloudmessaging.Rpc;
import com.google.android.gms.tasks.Task;

public class a_2 {
    public final Context b;
    public final m_2 c;

    public a_2(Context context) {
        b = context;
        c = new m_2(context);
    }

    public Task<Bundle> a(Bundle data) {
        return new Rpc(b).send(data);
    }
}
