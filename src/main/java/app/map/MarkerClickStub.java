/*
 * Binder stub that handles two marker callbacks for a LineMapFragment, with kind 0 for marker
 * clicks and kind 1 for info-window clicks. Both branches read the marker delegate, fetch a string
 * from it with transaction 8 and use that string as a stop id. A marker click zooms the fragment's
 * map onto the matching stop while the camera zoom is below 19. An info-window click opens a
 * LineStopFragment for that stop and adds it to the back stack.
 */
package app.map;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.alerts.LineMapFragment;
import app.alerts.LineStopFragment;

import transit.Coordinates;
import transit.Stop;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import camera.CameraFactory;
import it.drasavo.AppCtpi.R;
import mapview.MapWrapper;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Iterator;

import com.google.android.gms.common.internal.Preconditions;

public final class MarkerClickStub extends u1.b_2 {
    /**
     * Chooses the interface name in the constructor and the branch in h. Any value other than 0
     * runs the info-window branch in h.
     */
    public final int kind;
    public final LineMapFragment listener;
    public MarkerClickStub(LineMapFragment listener, int kind) {
        super(kind==1 ?
                "com.google.android.gms.maps.internal.IOnInfoWindowClickListener"
                :
                "com.google.android.gms.maps.internal.IOnMarkerClickListener"
        , 3);
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final boolean h(int code, Parcel parcel, Parcel reply) {
        switch (kind) {
            case 0: {
                if (code != 1)
                    return false;
                y1.c_2 markerDelegate = y1.b_2.j(parcel.readStrongBinder());
                y1.g_2.a(parcel);
                Preconditions.checkNotNull(markerDelegate);
                LineMapFragment fragment = this.listener;
                MapWrapper map = fragment.map;
                // Nothing moves once the camera zoom reaches 19.
                if (map != null && map.getCameraPosition().zoom < 19.0f) {
                    String markerId = null;
                    try {
                        u1.a_2 proxy = (y1.a_2) markerDelegate;
                        // Transaction 8 on the marker proxy returns the string compared against
                        // stop ids. The reply parcel is recycled as soon as it has been read.
                        Parcel markerIdParcel = proxy.i(proxy.j(), 8);
                        String readString = markerIdParcel.readString();
                        markerIdParcel.recycle();
                        markerId = readString;
                    } catch (RemoteException e2) {
                        // A failed remote call is rethrown as the unchecked
                        // RuntimeRemoteException.
                        throw new RuntimeRemoteException(e2);
                    }
                    if (markerId != null) {
                        String stopId = markerId.toString();
                        Stop selectedStop = null;
                        ArrayList stops = fragment.stops;
                        if (stops != null) {
                            Iterator it = stops.iterator();
                            // The loop does not stop at the first match, so when several stops
                            // share an id the last one wins.
                            while (it.hasNext()) {
                                Stop stop = (Stop) it.next();
                                if (stop.stopId.equals(stopId))
                                    selectedStop = stop;
                            }
                        }
                        if (selectedStop != null && fragment.map != null) {
                            MapWrapper lineMap = fragment.map;
                            Coordinates coord = selectedStop.location;
                            LatLng latLng = new LatLng(coord.latitude, coord.longitude);
                            // Zoom 20 is above the 19 cutoff, so once this animation finishes, a
                            // further marker click does not move the camera.
                            lineMap.animateCamera(CameraFactory.newLatLngZoom(latLng, 20.0f));
                        }
                    }
                }
                reply.writeNoException();
                // The reply carries 0 whether or not the camera moved.
                reply.writeInt(0);
                return true;
            }
            default:
            case 1: {
                if (code != 1)
                    return false;
                y1.c_2 markerDelegate = y1.b_2.j(parcel.readStrongBinder());
                y1.g_2.a(parcel);
                Preconditions.checkNotNull(markerDelegate);
                LineMapFragment fragment = this.listener;
                String markerId = null;
                try {
                    u1.a_2 proxy = (y1.a_2) markerDelegate;
                    Parcel markerIdParcel = proxy.i(proxy.j(), 8);
                    String readString = markerIdParcel.readString();
                    markerIdParcel.recycle();
                    markerId = readString;
                } catch (RemoteException e2) {
                    throw new RuntimeRemoteException(e2);
                }
                if (markerId != null) {
                    String stopId = markerId.toString();
                    // A fragment with no activity opens nothing, but the call still replies with
                    // success.
                    FragmentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        Bundle bundle = new Bundle();
                        // The new fragment gets the stop id and the line map's current lineInfo as
                        // its arguments.
                        bundle.putSerializable("STOPID", stopId);
                        bundle.putSerializable("SELECTEDROUTE", fragment.lineInfo);
                        Fragment lineStopFragment = new LineStopFragment();
                        lineStopFragment.setArguments(bundle);
                        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                        androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                        // Only the forward transition is animated; passing 0 for the pop
                        // animations leaves going back unanimated.
                        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, 0, 0);
                        transaction.replace(R.id.containerFragments, lineStopFragment, "fragmentLineStop");
                        // Adding to the back stack lets Back return to the line map.
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }
                reply.writeNoException();
                return true;
            }
        }
    }
}
