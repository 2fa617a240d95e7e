// Stand-in for IMarkerDelegate.Stub.asInterface of Play services' maps (internal), used by
// app.map.MapCallbackStub and MarkerClickStub: the local marker object behind a binder, or a
// proxy to it.
package y1;

import android.os.IBinder;
import android.os.IInterface;

public final class b_2 {
    public static c_2 j(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
        return local instanceof c_2 ? (c_2) local : new a_2(binder);
    }
}
