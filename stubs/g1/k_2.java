// Stand-in for a two-way request of Play services' MessengerIpcClient (internal), built by
// metrics.PushHelper: request id, message kind and data.
package g1;

import android.os.Bundle;

public final class k_2 {
    public final int id;
    public final int what;
    public final Bundle data;

    public k_2(int id, int what, Bundle data, int kind) {
        this.id = id;
        this.what = what;
        this.data = data;
    }
}
