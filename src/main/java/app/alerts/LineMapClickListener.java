/*
 * Handles taps on the buttons of the line map screen: one class serves five buttons, and the type
 * passed at construction picks the branch in onClick. Every branch reads or writes public fields
 * of the LineMapFragment it was given, so it depends on the views, markers and service that the
 * fragment set up. The toggle branch flips stopsVisible, brings the label, the markers and the
 * timetable button in line with it, and may post a hint. The reset branch moves the camera back
 * and hides its own button. The remaining branches pass a text field of the fragment's lineInfo to
 * stopsLoader.loadLineDocument.
 */
package app.alerts;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import alerts.TransitService;
import camera.CameraFactory;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import kotlin.jvm.internal.Intrinsics;
import mapview.MapWrapper;
import overlays.MapMarker;
import prefs.PermissionPreferences;
import remote.RemoteMarker;
import transit.Coordinates;
import transit.Ticket;
import support.RequestBuilder;

import java.util.ArrayList;
import java.util.Iterator;

public final class LineMapClickListener implements View.OnClickListener {
    public final LineMapFragment fragment;
    /**
     * Selects the branch in onClick. 0 toggles stops, 1 resets the view, and 2 and 3 open
     * documents. Any other value, including the 4 that onCreateView passes, runs the default
     * branch.
     */
    public final int type;

    public LineMapClickListener(LineMapFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0:
                LineMapFragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The flag is flipped first, so the label, the markers and the timetable button
                // below all follow the new value.
                boolean visible = !fragment.stopsVisible;
                fragment.stopsVisible = visible;
                TextView textView = fragment.buttonShowHideStops;
                if (textView != null) {
                    textView.setText(visible ? "Nascondi fermate" : "Mostra fermate e orari");
                    // markers stays null until onLinesLoaded has drawn the line. The toggle still
                    // flips and relabels then, and markers placed later copy stopsVisible when
                    // they are created.
                    ArrayList<MapMarker> arrayList = fragment.markers;
                    if (arrayList != null) {
                        int size = arrayList.size();
                        for (int i = 0; i < size; i++) {
                            arrayList.get(i).setVisible(fragment.stopsVisible);
                        }
                    }
                    View view = fragment.buttonOrariPdf;
                    if (view != null) {
                        // INVISIBLE keeps the button's space in the layout. The button is shown only
                        // while stops are shown.
                        view.setVisibility(!fragment.stopsVisible ? View.INVISIBLE : View.VISIBLE);
                        if (fragment.stopsVisible) {
                            // the stop hint is shown at most five times
                            RequestBuilder requestBuilder = new RequestBuilder(fragment.requireActivity());
                            PermissionPreferences permissionPreferences = (PermissionPreferences) requestBuilder.preferences;
                            if (permissionPreferences.count <= 4) {
                                permissionPreferences.count++;
                                requestBuilder.apply();
                                // The hint dialog is posted to the main thread one second later as
                                // LineMapDelayedAction type 1.
                                new Handler(Looper.getMainLooper()).postDelayed(new LineMapDelayedAction(fragment, 1), 1000);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    // Throws an UninitializedPropertyAccessException naming the unbound view; the
                    // throw after it is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("buttonOrariPdf");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("buttonShowHideStops");
                throw null;
            case 1:
                LineMapFragment fragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(fragment2, "this$0");
                MapWrapper mapWrapper = fragment2.map;
                if (mapWrapper != null) {
                    Coordinates coordinates = fragment2.center;
                    // Returns the camera to the centre and zoom saved by onLinesLoaded and
                    // onMapReady. Before any lines have loaded, center is still (0, 0).
                    mapWrapper.animateCamera(CameraFactory.newLatLngZoom(new LatLng(coordinates.latitude, coordinates.longitude), fragment2.zoom));
                }
                ArrayList<MapMarker> arrayList2 = fragment2.markers;
                if (arrayList2 != null) {
                    // Each marker gets the same remote call, and any RemoteException is rethrown
                    // unchecked as RuntimeRemoteException.
                    Iterator<MapMarker> it = arrayList2.iterator();
                    while (it.hasNext()) {
                        MapMarker marker = it.next();
                        try {
                            RemoteMarker remoteMarker = (RemoteMarker) marker.binder;
                            Parcel obtainParcel = remoteMarker.obtainParcel();
                            remoteMarker.transact(obtainParcel, 12);
                        } catch (RemoteException e) {
                            throw new RuntimeRemoteException(e);
                        }
                    }
                }
                View view2 = fragment2.buttonResetZoom;
                if (view2 != null) {
                    // With the camera back at its saved zoom, the reset button is hidden again
                    // until updateResetZoomButton shows it.
                    view2.setVisibility(View.INVISIBLE);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonResetZoom");
                    throw null;
                }
            case 2:
                LineMapFragment fragment3 = this.fragment;
                Intrinsics.checkNotNullParameter(fragment3, "this$0");
                // Cases 2 and 4 demand stopsLoader and throw through checkNotNull when it is null,
                // while case 3 skips the call. A null lineInfo or a null field makes each of them
                // do nothing.
                Ticket ticket = fragment3.lineInfo;
                if (ticket != null) {
                    String str = ticket.validity;
                    if (str != null) {
                        TransitService transitService = fragment3.stopsLoader;
                        Intrinsics.checkNotNull(transitService);
                        transitService.loadLineDocument(str);
                        return;
                    }
                    return;
                }
                return;
            case 3:
                LineMapFragment fragment4 = this.fragment;
                Intrinsics.checkNotNullParameter(fragment4, "this$0");
                Ticket ticket2 = fragment4.lineInfo;
                if (ticket2 == null) {
                    return;
                }
                String str2 = ticket2.serial;
                TransitService transitService2;
                if (str2 != null && (transitService2 = fragment4.stopsLoader) != null) {
                    transitService2.loadLineDocument(str2);
                    return;
                }
                return;
            // Catches type 4 and any other value not listed above.
            default:
                LineMapFragment fragment5 = this.fragment;
                Intrinsics.checkNotNullParameter(fragment5, "this$0");
                Ticket ticket3 = fragment5.lineInfo;
                if (ticket3 != null) {
                    String str3 = ticket3.description;
                    if (str3 != null) {
                        TransitService transitService3 = fragment5.stopsLoader;
                        Intrinsics.checkNotNull(transitService3);
                        transitService3.loadLineDocument(str3);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
