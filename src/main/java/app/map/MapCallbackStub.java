/*
 * Binder stub that takes incoming Google Maps callback transactions and forwards them to one of
 * three app-side targets. Each constructor picks the target, passes the matching interface name
 * string to the superclass and records a kind. The method h checks the kind first and then the
 * transaction code. Kind 0 wraps the map delegate and delivers it to an OnMapReadyListener. Kind 1
 * lets a UserProvider fill its info-window view for a marker and sends that view back. Kind 2
 * makes the owning LineMapFragment refresh its reset-zoom button when the camera starts moving.
 */
package app.map;

import helpers.UserProvider;

import com.google.android.gms.dynamic.ObjectWrapper;

import kotlin.jvm.internal.Intrinsics;

import app.alerts.LineMapFragment;
import app.alerts.PermissionResultHandler;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.view.View;

public final class MapCallbackStub extends u1.b_2 {
    /**
     * Set by each constructor to 0, 1 or 2 and read by h to choose the branch; target is cast back
     * to the type that matches it.
     */
    public final int kind;
    public final Object target;
    public MapCallbackStub(OnMapReadyListener mapReadyListener) {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback", 3);
        this.kind = 0;
        this.target = mapReadyListener;
    }

    public MapCallbackStub(UserProvider adapter) {
        super("com.google.android.gms.maps.internal.IInfoWindowAdapter", 3);
        this.kind = 1;
        this.target = adapter;
    }

    public MapCallbackStub(PermissionResultHandler permissionResultHandler) {
        super("com.google.android.gms.maps.internal.IOnCameraMoveStartedListener", 3);
        this.kind = 2;
        this.target = permissionResultHandler;
    }

    @Override
    public final boolean h(int code, Parcel parcel, Parcel reply) {
        // Any kind other than 0 and 2 falls through to the info-window branch.
        switch (kind) {
            case 0:
            {
                // Only transaction code 1 is handled here; any other code returns false so the
                // superclass can deal with it.
                if (code == 1) {
                    IBinder binder = parcel.readStrongBinder();
                    E1.d_2 map;
                    // A binder from this process is used directly as the delegate, a remote one
                    // gets a new proxy, and a null binder leaves map null, which is still wrapped
                    // and delivered.
                    if (binder != null) {
                        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
                        if (queryLocalInterface instanceof E1.d_2) {
                            map = (E1.d_2) queryLocalInterface;
                        } else {
                            map = new E1.d_2(binder, "com.google.android.gms.maps.internal.IGoogleMapDelegate", 3);
                        }
                    } else
                        map = null;
                    y1.g_2.a(parcel);
                    mapview.MapWrapper googleMapImpl = new mapview.MapWrapper(map);
                    ((OnMapReadyListener) this.target).onMapReady(googleMapImpl);
                    // The success header is written before returning true, after the listener has
                    // run.
                    reply.writeNoException();
                    return true;
                }
                return false;
            }
            default:
            case 1:
            {
                UserProvider adapter = (UserProvider) this.target;
                boolean result = true;
                // Codes 1 and 2 are handled identically, and both fill and return the same adapter
                // view.
                if (code != 1 && code != 2) {
                    result = false;
                }else {
                    y1.c_2 markerDelegate = y1.b_2.j(parcel.readStrongBinder());
                    y1.g_2.a(parcel);
                    overlays.MapMarker markerImpl = new overlays.MapMarker(markerDelegate);
                    // The adapter keeps a single infoWindow view, so the same instance is filled
                    // and returned for every marker.
                    View windowView = adapter.infoWindow;
                    adapter.fillInfoWindow(markerImpl, windowView);
                    reply.writeNoException();
                    // The filled view goes back to the caller as an ObjectWrapper, written after
                    // the no-exception header.
                    y1.g_2.c(reply, ObjectWrapper.wrap(windowView));
                }
                return result;
            }
            case 2: {
                if (code != 1)
                    return false;
                parcel.readInt();
                y1.g_2.a(parcel);
                // The fragment check matches Kotlin's null check on the captured outer instance
                // before the button is updated.
                LineMapFragment fragment = ((PermissionResultHandler) this.target).fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.updateResetZoomButton();
                reply.writeNoException();
                return true;
            }
        }
    }
}
