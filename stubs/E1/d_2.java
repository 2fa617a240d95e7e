// Stand-in for the binder proxy of Play services' IGoogleMapDelegate (internal), made by
// app.map.MapCallbackStub when the map is ready: calls to the map behind the binder.
package E1;

import android.os.IBinder;

public class d_2 extends u1.a_2 {
    public final int kind;

    public d_2(IBinder remote, String descriptor, int kind) {
        super(remote, descriptor);
        this.kind = kind;
    }
}
