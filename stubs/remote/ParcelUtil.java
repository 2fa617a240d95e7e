// Part of the map stand-in (see standin.map.MapService): the parcel helper the app's map calls
// use to hand a callback to the map: y1.g_2.c under the name the screens call.
package remote;

import android.os.IInterface;
import android.os.Parcel;

public final class ParcelUtil {
    private ParcelUtil() {
    }

    public static void writeBinder(Parcel parcel, IInterface value) {
        y1.g_2.c(parcel, value);
    }
}
