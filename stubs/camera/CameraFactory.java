// Part of the map stand-in (see standin.map.MapService): camera moves the app asks the map for.
package camera;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraFactory {
    private CameraFactory() {
    }

    /** A camera move: to a centre and zoom, or to fit bounds (the padding is not kept: nothing is drawn). */
    public static final class Update {
        public final LatLng target;
        public final float zoom;
        public final LatLngBounds bounds;

        Update(LatLng target, float zoom, LatLngBounds bounds) {
            this.target = target;
            this.zoom = zoom;
            this.bounds = bounds;
        }
    }

    public static Update newLatLngZoom(LatLng target, float zoom) {
        return new Update(target, zoom, null);
    }

    public static Update newLatLngBounds(LatLngBounds bounds, int padding) {
        return new Update(null, 0f, bounds);
    }
}
