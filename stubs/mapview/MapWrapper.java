// Part of the map stand-in (see standin.map.MapService): the map object the app's screens draw
// on. delegate is the RemoteMap the app's own calls go through (listener registrations, clear);
// the drawing calls go straight to the stand-in map behind it.
package mapview;

import android.os.IInterface;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzas;
import com.google.android.gms.maps.model.CameraPosition;

import camera.CameraFactory;
import mapipc.RemoteMap;
import overlays.MapMarker;
import overlays.MarkerSpec;
import overlays.PolylineSpec;
import standin.map.MapService;

public class MapWrapper {
    public final Object delegate;

    /** delegate is the proxy to the map (MapCallbackStub hands it over when the map is ready). */
    public MapWrapper(u1.a_2 delegate) {
        this.delegate = delegate;
    }

    /** Asks for the map shown in mapFragment; onMapReady (an IOnMapReadyCallback) gets it on the main thread. */
    public static void getMapAsync(Fragment mapFragment, IInterface onMapReady) {
        MapService.getMapAsync(onMapReady);
    }

    /** The same for a screen that takes Play services' GoogleMap: its OnMapReadyCallback gets one over the stand-in map. */
    public static void getMapAsync(Fragment mapFragment, OnMapReadyCallback onMapReady) {
        MapService.getMapAsync(new zzas() {
            @Override
            public void zzb(IGoogleMapDelegate map) {
                onMapReady.onMapReady(new GoogleMap(map));
            }
        });
    }

    private MapService map() {
        return (MapService) ((RemoteMap) delegate).remote;
    }

    public void setMyLocationEnabled(boolean enabled) {
        map().myLocationEnabled = enabled;
    }

    public void addPolyline(PolylineSpec polyline) {
        map().polylines.add(polyline);
    }

    public MapMarker addMarker(MarkerSpec spec) {
        return map().addMarker(spec);
    }

    public void moveCamera(CameraFactory.Update update) {
        map().applyCamera(update);
    }

    public void animateCamera(CameraFactory.Update update) {
        // The camera jumps straight to the update, as in moveCamera; GoogleMap's animateCamera
        // moves there over time.
        map().applyCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return map().camera;
    }
}
