// Stand-in for the binder proxy of Play services' IGoogleMapDelegate (internal), made by
// app.map.MapCallbackStub when the map is ready: calls to the map behind the binder, as the
// mapipc.RemoteMap that the app's screens cast the map's delegate to.
package E1;

import android.os.IBinder;

public class d_2 extends mapipc.RemoteMap {
    public d_2(IBinder remote, String descriptor, int kind) {
        super(remote, descriptor, kind);
    }
}
