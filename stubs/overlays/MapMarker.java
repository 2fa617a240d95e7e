// Part of the map stand-in (see standin.map.MapService): a marker on the map, reached through its
// binder proxy (marker call codes: 8 reads the snippet, 14 sets visibility).
package overlays;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

public class MapMarker {
    public final Object binder;

    /**
     * A null binder is accepted here, while the Maps SDK's Marker constructor rejects a null
     * delegate.
     */
    public MapMarker(y1.c_2 binder) {
        this.binder = binder;
    }

    private Parcel call(int code, Boolean argument) {
        u1.a_2 marker = (u1.a_2) binder;
        try {
            Parcel data = marker.j();
            if (argument != null) {
                data.writeInt(argument ? 1 : 0);
            }
            return marker.i(data, code);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public void setVisible(boolean visible) {
        call(14, visible).recycle();
    }

    public String getSnippet() {
        Parcel reply = call(8, null);
        String snippet = reply.readString();
        reply.recycle();
        return snippet;
    }
}
