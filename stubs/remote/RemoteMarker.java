// Part of the map stand-in (see standin.map.MapService): the client side of one marker as the
// app's code calls it (obtainParcel() / transact() of u1.a_2 with the marker call codes); the same
// proxy as y1.a_2 under the name the app's screens use.
package remote;

import android.os.IBinder;

public class RemoteMarker extends y1.a_2 {
    public static final String DESCRIPTOR = "com.google.android.gms.maps.model.internal.IMarkerDelegate";

    public RemoteMarker(IBinder remote) {
        super(remote);
    }
}
