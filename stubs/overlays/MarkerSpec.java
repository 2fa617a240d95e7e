// Part of the map stand-in (see standin.map.MapService): what a new marker looks like.
package overlays;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public class MarkerSpec {
    public LatLng position;
    public String title;
    public BitmapDescriptor icon;
}
