// Stand-in for Play services' IMarkerDelegate (com.google.android.gms.internal.maps zzaj,
// internal): a marker on the map, as app.map.MapCallbackStub and MarkerClickStub receive it.
package y1;

import android.os.IInterface;

public interface c_2 extends IInterface {
}
