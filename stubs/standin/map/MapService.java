// Stand-in for the Google map (Play services' map renderer cannot run here: SupportMapFragment
// never calls back). MapWrapper.getMapAsync hands the app's IOnMapReadyCallback one of these; it
// keeps what the app gives it -- markers (position, title, snippet, visibility, info window shown),
// polylines, camera, my-location flag and the listeners the app registers (marker click 30, info
// window click 32, info window adapter 33, camera move started 96; 14 clears the map; Play services'
// GoogleMap also moves the camera 4 / 5, adds markers 11 and sets my location 22) -- so that a
// test or a screen dump can read them, and it can play a user's taps and camera moves through those
// listeners. Nothing is drawn.
package standin.map;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.SparseArray;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PinConfig;
import com.google.android.gms.internal.maps.zzk;
import android.graphics.Bitmap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

import camera.CameraFactory;
import mapipc.RemoteMap;
import overlays.MapMarker;
import overlays.MarkerSpec;
import overlays.PolylineSpec;
import remote.RemoteMarker;

public final class MapService extends Binder {
    public static final String DESCRIPTOR = "com.google.android.gms.maps.internal.IGoogleMapDelegate";
    /** Every map handed out, latest last. */
    public static final List<MapService> MAPS = new ArrayList<>();

    public final List<Marker> markers = new ArrayList<>();
    public final List<PolylineSpec> polylines = new ArrayList<>();
    public final SparseArray<IBinder> listeners = new SparseArray<>();
    public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2.0f, 0, 0);
    public boolean myLocationEnabled;

    public static void getMapAsync(IInterface onMapReady) {
        // What MapsInitializer does on a device: marker icons and camera updates come from the
        // (stand-in) renderer.
        BitmapDescriptorFactory.zza(new Icons());
        CameraUpdateFactory.zza(new Cameras());
        // Each call makes a new map, whereas SupportMapFragment keeps one GoogleMap per fragment
        // and hands that same map to every callback.
        new Handler(Looper.getMainLooper()).post(() -> {
            MapService map = new MapService();
            MAPS.add(map);
            call(onMapReady.asBinder(), "com.google.android.gms.maps.internal.IOnMapReadyCallback", map).recycle();
        });
    }

    public static MapService last() {
        return MAPS.isEmpty() ? null : MAPS.get(MAPS.size() - 1);
    }

    /** Calls code 1 of a listener with one binder argument (or an int when argument is an Integer). */
    static Parcel call(IBinder listener, String descriptor, Object argument) {
        u1.a_2 proxy = new u1.a_2(listener, descriptor);
        Parcel data = proxy.j();
        if (argument instanceof Integer) {
            data.writeInt((Integer) argument);
        } else {
            data.writeStrongBinder((IBinder) argument);
        }
        try {
            return proxy.i(data, 1);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            // Both codes move the camera at once, with no animation, unlike
            // GoogleMap.animateCamera.
            case 4:
            case 5:
                // moveCamera / animateCamera of Play services' GoogleMap, with a Cameras update
                applyCamera((CameraFactory.Update) ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(data.readStrongBinder())));
                break;
            case 11: {
                // addMarker of Play services' GoogleMap: the marker goes back as its IMarkerDelegate
                data.readInt(); // the options are always there
                MarkerOptions options = MarkerOptions.CREATOR.createFromParcel(data);
                // Only position and title are kept from the options, so snippet, icon and
                // visibility are dropped, where GoogleMap applies them all.
                MarkerSpec spec = new MarkerSpec();
                spec.position = options.getPosition();
                spec.title = options.getTitle();
                Marker marker = new Marker(spec);
                markers.add(marker);
                reply.writeNoException();
                reply.writeStrongBinder(marker);
                return true;
            }
            case 22:
                myLocationEnabled = data.readInt() != 0;
                break;
            case 14:
                markers.clear();
                polylines.clear();
                break;
            case 30:
            case 32:
            case 33:
            case 96:
                listeners.put(code, data.readStrongBinder());
                break;
            default:
                return false;
        }
        reply.writeNoException();
        return true;
    }

    public MapMarker addMarker(MarkerSpec spec) {
        Marker marker = new Marker(spec);
        markers.add(marker);
        return new MapMarker(new RemoteMarker(marker));
    }

    public void applyCamera(CameraFactory.Update update) {
        if (update.bounds == null) {
            camera = new CameraPosition(update.target, update.zoom, 0, 0);
            return;
        }
        LatLngBounds bounds = update.bounds;
        // Zoom comes from the larger degree span alone, not from the padding and pixel size that
        // GoogleMap fits bounds to: a 10° span gives log2(36) ≈ 5.17, a span of 360° or more is
        // held at 2, a single point at 21.
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        float zoom = (float) Math.max(2.0, Math.min(21.0, Math.log(360.0 / Math.max(span, 1e-6)) / Math.log(2)));
        camera = new CameraPosition(bounds.getCenter(), zoom, 0, 0);
    }

    /** A tap on a marker: the app's marker-click listener runs; unless it consumes the tap, the info window opens. */
    public boolean clickMarker(Marker marker) {
        IBinder listener = listeners.get(30);
        boolean consumed = false;
        if (listener != null) {
            Parcel reply = call(listener, "com.google.android.gms.maps.internal.IOnMarkerClickListener", marker);
            consumed = reply.readInt() != 0;
            reply.recycle();
        }
        // Any marker's window opens and the camera stays put, whereas GoogleMap's default tap
        // opens a window only when there is one and centres the camera on the marker.
        if (!consumed) {
            marker.infoWindowShown = true;
        }
        return consumed;
    }

    /** The info window of a marker as the app's info-window adapter fills it (null without an adapter). */
    public View infoWindow(Marker marker) {
        IBinder adapter = listeners.get(33);
        if (adapter == null) {
            return null;
        }
        // A null view stays null here, whereas GoogleMap falls back to getInfoContents and then to
        // its default title-and-snippet window.
        Parcel reply = call(adapter, "com.google.android.gms.maps.internal.IInfoWindowAdapter", marker);
        IBinder view = reply.readStrongBinder();
        reply.recycle();
        return view == null ? null : (View) ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(view));
    }

    /** A tap on a marker's info window. */
    public void clickInfoWindow(Marker marker) {
        IBinder listener = listeners.get(32);
        if (listener != null) {
            call(listener, "com.google.android.gms.maps.internal.IOnInfoWindowClickListener", marker).recycle();
        }
    }

    /** A camera move made by the user's gesture; the app's camera-move-started listener is told. */
    public void moveCameraByUser(CameraPosition position) {
        camera = position;
        IBinder listener = listeners.get(96);
        if (listener != null) {
            call(listener, "com.google.android.gms.maps.internal.IOnCameraMoveStartedListener", 1).recycle();
        }
    }

    /** The renderer's marker icons: each names what it was made from. */
    static final class Icons implements zzk {
        /**
         * Icons are labels or the object passed in, and no image is drawn as on a device.
         */
        @Override public IBinder asBinder() { return null; }
        @Override public IObjectWrapper zzd() { return ObjectWrapper.wrap("default marker"); }
        @Override public IObjectWrapper zze(float hue) { return ObjectWrapper.wrap("default marker, hue " + hue); }
        @Override public IObjectWrapper zzf(String asset) { return ObjectWrapper.wrap("asset " + asset); }
        @Override public IObjectWrapper zzg(Bitmap bitmap) { return ObjectWrapper.wrap(bitmap); }
        @Override public IObjectWrapper zzh(String file) { return ObjectWrapper.wrap("file " + file); }
        @Override public IObjectWrapper zzi(String path) { return ObjectWrapper.wrap("path " + path); }
        @Override public IObjectWrapper zzj(PinConfig pin) { return ObjectWrapper.wrap(pin); }
        @Override public IObjectWrapper zzk(int resource) { return ObjectWrapper.wrap("resource " + resource); }
    }

    /** The renderer's camera updates (CameraUpdateFactory), the ones the app asks for: a CameraFactory.Update each. */
    static final class Cameras implements ICameraUpdateFactoryDelegate {
        @Override public IBinder asBinder() { return null; }
        @Override public IObjectWrapper newLatLngZoom(LatLng target, float zoom) { return ObjectWrapper.wrap(CameraFactory.newLatLngZoom(target, zoom)); }
        @Override public IObjectWrapper newLatLngBounds(LatLngBounds bounds, int padding) { return ObjectWrapper.wrap(CameraFactory.newLatLngBounds(bounds, padding)); }
        /**
         * Every update but the two above throws, whereas CameraUpdateFactory supports them all.
         */
        @Override public IObjectWrapper newCameraPosition(CameraPosition position) { throw new UnsupportedOperationException(); }
        @Override public IObjectWrapper newLatLng(LatLng target) { throw new UnsupportedOperationException(); }
        @Override public IObjectWrapper newLatLngBoundsWithSize(LatLngBounds bounds, int width, int height, int padding) { throw new UnsupportedOperationException(); }
        @Override public IObjectWrapper scrollBy(float x, float y) { throw new UnsupportedOperationException(); }
        @Override public IObjectWrapper zoomBy(float amount) { throw new UnsupportedOperationException(); }
        @Override public IObjectWrapper zoomByWithFocus(float amount, int x, int y) { throw new UnsupportedOperationException(); }
        @Override public IObjectWrapper zoomIn() { throw new UnsupportedOperationException(); }
        @Override public IObjectWrapper zoomOut() { throw new UnsupportedOperationException(); }
        @Override public IObjectWrapper zoomTo(float zoom) { throw new UnsupportedOperationException(); }
    }

    /** One marker of the stand-in map; the app reaches it through RemoteMarker with the marker call codes. */
    public static final class Marker extends Binder {
        public LatLng position;
        public String title;
        public String snippet;
        public boolean visible = true;
        public boolean infoWindowShown;

        Marker(MarkerSpec spec) {
            this.position = spec.position;
            this.title = spec.title;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code > LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(RemoteMarker.DESCRIPTOR);
            switch (code) {
                case 5:
                    title = data.readString();
                    reply.writeNoException();
                    return true;
                case 11:
                    infoWindowShown = true;
                    reply.writeNoException();
                    return true;
                case 7:
                    snippet = data.readString();
                    reply.writeNoException();
                    return true;
                case 8:
                    reply.writeNoException();
                    reply.writeString(snippet);
                    return true;
                case 12:
                    infoWindowShown = false;
                    reply.writeNoException();
                    return true;
                case 14:
                    visible = data.readInt() != 0;
                    reply.writeNoException();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public String toString() {
            return "Marker " + position + " title=" + title + " snippet=" + snippet + (visible ? "" : " hidden");
        }
    }
}
