// Stand-in for the parcel helpers of Play services' maps (com.google.android.gms.internal.maps zzc,
// internal), used by app.map.MapCallbackStub and MarkerClickStub: a(p) checks that a call's data
// was read to the end, c(p, i) writes an interface's binder.
package y1;

import android.os.BadParcelableException;
import android.os.IInterface;
import android.os.Parcel;

public final class g_2 {
    public static void a(Parcel parcel) {
        int unread = parcel.dataAvail();
        if (unread > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + unread);
        }
    }

    public static void c(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
