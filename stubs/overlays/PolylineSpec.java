// Part of the map stand-in (see standin.map.MapService): a line drawn on the map.
package overlays;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineSpec {
    public final List<LatLng> points = new ArrayList<>();
    public int color = 0xff000000;
    public float width = 10.0f;
}
