package app.alerts;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import kotlin.jvm.internal.Intrinsics;
import app.nearest.NearestStopsPresenter;

/**
 * Location callback that stores each received location in its target.
 */
public final class LocationCallbackHandler extends LocationCallback {
    /**
     * Selects the type of the target.
     */
    public final int kind;
    /**
     * The object that receives the location.
     */
    public final Object target;

    public LocationCallbackHandler(int kind,Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Callback triggered whenever a new location result is received.
     */
    @Override
    public void onLocationResult(LocationResult result){
       // Kind 0 casts target to RouteMapFragment; any other kind casts it to
       // NearestStopsPresenter. A mismatched kind and target throws ClassCastException.
       switch (kind){
           case 0: {
                Intrinsics.checkNotNullParameter(result, "locationResult");
                Location it = result.getLastLocation();
                ((RouteMapFragment) target).currentLocation = it;
                return;
           }

           default: {
                Intrinsics.checkNotNullParameter(result, "locationResult");
                Location it = result.getLastLocation();
                ((NearestStopsPresenter) target).userLocation = it;
                NearestStopsPresenter owner = (NearestStopsPresenter)target;
                // Nearby stops are requested only while initialized is true. The flag is then
                // cleared, so later results only store the location.
                if (owner.initialized) {
                    owner.requestNearbyStops();
                }
                owner.initialized =false;
           }
       }
    }
}
