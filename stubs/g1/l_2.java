// Stand-in for Play services' MessengerIpcClient (internal), used by metrics.PushHelper: one
// client per process, the next request id (a), and the send of a request, handed on to the
// library's Rpc.
package g1;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.cloudmessaging.Rpc;
import com.google.android.gms.tasks.Task;

public class l_2 {
    private static l_2 instance;
    public final Context context;
    public int a;

    private l_2(Context context) {
        this.context = context;
    }

    public static synchronized l_2 a(Context context) {
        if (instance == null) {
            instance = new l_2(context.getApplicationContext());
        }
        return instance;
    }

    public Task<Bundle> b(k_2 request) {
        // Only the request's data is sent, through a new Rpc; its id and what are not passed on,
        // while MessengerIpcClient puts both into the message it sends.
        return new Rpc(context).send(request.data);
    }
}
