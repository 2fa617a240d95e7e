// Stand-in for the binder proxy of Play services' IMarkerDelegate (internal), used by
// app.map.MarkerClickStub to call the marker (call 8 reads its id).
package y1;

import android.os.IBinder;

public class a_2 extends u1.a_2 implements c_2 {
    public a_2(IBinder remote) {
        super(remote, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }
}
