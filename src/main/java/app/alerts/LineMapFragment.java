/*
 * Shows one transit line on a map: its route shapes as red polylines, its stops as markers that
 * can be shown or hidden, and buttons for timetables and fares. onCreateView reads the line from
 * the "LINEA" argument, binds the views, sets up a TransitService that reports back to this
 * fragment, and asks for the map. onMapReady stores the map and sends the shape request, and
 * onLinesLoaded draws shapes and markers and saves the centre used by the reset button. Button
 * taps and delayed steps go through LineMapClickListener and LineMapDelayedAction, which read and
 * write this fragment's public fields directly. Drawing needs the map: without it, polylines are
 * built but never added and no markers are placed.
 */
package app.alerts;

import android.content.pm.PackageManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import it.drasavo.AppCtpi.ActivityBase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import alerts.TransitService;
import app.map.MapCallbackStub;
import app.map.MapUtils;
import app.map.MarkerClickStub;
import app.map.OnMapReadyListener;
import app.provider.ProviderBase;
import app.transit.TransitLinesParser;
import app.transit.TransitParseListener;
import app.transit.TransitStopsParser;
import camera.CameraFactory;
import com.google.android.gms.common.internal.Preconditions;
import androidx.core.content.ContextCompat;
import compat.PathStrategy;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import helpers.UserProvider;
import kotlin.jvm.internal.Intrinsics;
import mapipc.RemoteMap;
import mapview.MapWrapper;
import network.NetworkResult;
import overlays.MapMarker;
import overlays.MarkerSpec;
import overlays.PolylineSpec;
import remote.ParcelUtil;
import remote.RemoteMarker;
import transit.Coordinates;
import transit.ShapeData;
import transit.Stop;
import transit.Ticket;
import app.util.DialogUtils;
import util.RequestBuilder;
import it.drasavo.AppCtpi.R;

public final class LineMapFragment extends androidx.fragment.app.Fragment implements OnMapReadyListener, TransitParseListener {
    /**
     * The line shown, from the "LINEA" argument. When it is null, onCreateView stops early and
     * onMapReady only hides the progress bar.
     */
    public Ticket lineInfo;
    /**
     * Created in onCreateView with this fragment as its listener. It signs and receives the shape
     * request, serves the cached copy, and loads documents for the click listener.
     */
    public TransitService stopsLoader;
    /**
     * Null until onMapReady finds a line code; every use in this screen checks for null.
     */
    public MapWrapper map;
    /**
     * The line's stops, from the parser's stops list. onLinesLoaded places a marker for each, and
     * a marker tap looks its stop up here.
     */
    public ArrayList stops;
    /**
     * Markers placed by the last onLinesLoaded. It is null before then, which the toggle and reset
     * clicks allow for.
     */
    public ArrayList markers;
    /**
     * Set in onCreateView when the location permission is already held, and applied to the map in
     * onMapReady.
     */
    public boolean myLocationEnabled;
    /**
     * Requested as 12, then replaced in onMapReady by the camera's actual zoom. The reset button
     * returns to it, and updateResetZoomButton compares against it.
     */
    public float zoom = 12.0f;
    /**
     * Stays (0, 0) until onLinesLoaded sets it to the first point of the middle shape.
     */
    public Coordinates center = new Coordinates(0.0f, 0.0f);
    /**
     * Starts false, so stops stay hidden until the toggle is tapped.
     */
    public boolean stopsVisible;
    /**
     * These views are bound in onCreateView. Reading one before then throws an
     * UninitializedPropertyAccessException where it is used.
     */
    public ProgressBar progressBar;
    public Button buttonShowHideStops;
    public ImageButton buttonResetZoom;
    public Button buttonOrariPdf;

    /**
     * Returns the inflated layout in every case. Views, the service and listeners are set up only
     * when there is an activity, arguments and a "LINEA" ticket. After an early return the buttons
     * stay unbound and have no click listeners.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.fragment_line_map, container, false);
        ActivityBase activity = (ActivityBase) getActivity();
        if (activity != null) {
            Bundle bundle = getArguments();
            if (bundle == null) {
                return inflate;
            }
            View findViewById = inflate.findViewById(R.id.buttonResetZoom);
            Intrinsics.checkNotNullExpressionValue(findViewById, "fragmentView.findViewById(R.id.buttonResetZoom)");
            this.buttonResetZoom = (ImageButton) findViewById;
            // buttonResetZoom is bound just above because updateResetZoomButton throws on an
            // unbound button. With no map yet, the call only hides the button.
            updateResetZoomButton();
            Ticket ticket = (Ticket) MapUtils.getSerializable(bundle, "LINEA", Ticket.class);
            this.lineInfo = ticket;
            if (ticket == null) {
                return inflate;
            }
            NetworkResult networkProvider = activity.networkProvider;
            Intrinsics.checkNotNullExpressionValue(networkProvider, "activity.networkProvider");
            // Setting this fragment as the service's listener makes its results arrive in the
            // TransitParseListener callbacks below.
            TransitService transitService = new TransitService((Context) activity, networkProvider);
            transitService.listener = this;
            this.stopsLoader = transitService;
            // With the permission granted, a map that already exists is updated now, and
            // otherwise onMapReady applies myLocationEnabled.
            if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                this.myLocationEnabled = true;
                MapWrapper mapWrapper = this.map;
                if (mapWrapper != null) {
                    mapWrapper.setMyLocationEnabled(true);
                }
            } else {
                // Otherwise the permission is requested, and PermissionResultHandler receives the
                // answer.
                registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PermissionResultHandler(this)).launch("android.permission.ACCESS_FINE_LOCATION");
            }
            View findViewById2 = inflate.findViewById(R.id.progressBar);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "fragmentView.findViewByI\u2026essBar>(R.id.progressBar)");
            ProgressBar progressBar = (ProgressBar) findViewById2;
            this.progressBar = progressBar;
            // Hidden until a map request is actually made below.
            progressBar.setVisibility(View.INVISIBLE);
            TextView textTitolo = (TextView) inflate.findViewById(R.id.textTitolo);
            View viewLineColor = inflate.findViewById(R.id.viewLineColor);
            View findViewById4 = inflate.findViewById(R.id.buttonShowHideStops);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "fragmentView.findViewByI\u2026R.id.buttonShowHideStops)");
            this.buttonShowHideStops = (Button) findViewById4;
            Button buttonOrariScolastici = (Button) inflate.findViewById(R.id.buttonOrariScolastici);
            Button buttonOrariNonScolastici = (Button) inflate.findViewById(R.id.buttonOrariNonScolastici);
            Button buttonTariffe = (Button) inflate.findViewById(R.id.buttonTariffe);
            View findViewById5 = inflate.findViewById(R.id.buttonOrariPdf);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "fragmentView.findViewById(R.id.buttonOrariPdf)");
            this.buttonOrariPdf = (Button) findViewById5;
            // The map is requested only while none is stored; when one already exists, the
            // progress bar stays hidden.
            if (this.map == null) {
                SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.lineMap);
                ProgressBar progressBar2 = this.progressBar;
                if (progressBar2 != null) {
                    progressBar2.setVisibility(View.VISIBLE);
                    // If the child map fragment is not found, no request is made and the progress
                    // bar stays visible.
                    if (supportMapFragment != null) {
                        MapWrapper.getMapAsync(supportMapFragment, new MapCallbackStub(this));
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                    throw null;
                }
            }
            ActionBar supportActionBar = activity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setTitle("Linea ".concat(ticket.id));
            }
            textTitolo.setText(ticket.networkId);
            // GONE, so the colour strip takes no space unless the line has a colour.
            viewLineColor.setVisibility(View.GONE);
            String str = ticket.provider;
            if (str != null && !str.equals("")) {
                viewLineColor.setVisibility(View.VISIBLE);
                // provider holds the colour as hex without "#", so "1A2B3C" becomes "#1A2B3C".
                // Anything other than 6 or 8 hex digits makes parseColor throw
                // IllegalArgumentException.
                viewLineColor.setBackgroundColor(Color.parseColor("#" + str));
            }
            // Without a map the toggle is hidden, and LineMapDelayedAction type 0, posted after
            // the lines are drawn, shows it. With a map, the label matches the current
            // stopsVisible.
            if (this.map == null) {
                View view = this.buttonShowHideStops;
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonShowHideStops");
                    throw null;
                }
            } else {
                View view2 = this.buttonShowHideStops;
                if (view2 != null) {
                    view2.setVisibility(View.VISIBLE);
                    TextView textView2 = this.buttonShowHideStops;
                    if (textView2 != null) {
                        textView2.setText(this.stopsVisible ? "Nascondi fermate" : "Mostra fermate e orari");
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("buttonShowHideStops");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonShowHideStops");
                    throw null;
                }
            }
            View view3 = this.buttonShowHideStops;
            if (view3 != null) {
                // Types 0 and 1 go to the toggle and reset buttons. Types 2 to 4 go to the
                // timetable and fare buttons, whose branches load documents named by lineInfo
                // fields.
                view3.setOnClickListener(new LineMapClickListener(this, 0));
                View view4 = this.buttonResetZoom;
                if (view4 != null) {
                    view4.setOnClickListener(new LineMapClickListener(this, 1));
                    View view5 = this.buttonOrariPdf;
                    if (view5 != null) {
                        // Visible only while stops are shown, matching the toggle branch.
                        view5.setVisibility(!this.stopsVisible ? View.INVISIBLE : View.VISIBLE);
                        View view6 = this.buttonOrariPdf;
                        if (view6 != null) {
                            view6.setOnClickListener(new ClickDispatcher(activity, 1, this));
                            buttonOrariNonScolastici.setOnClickListener(new LineMapClickListener(this, 2));
                            buttonOrariScolastici.setOnClickListener(new LineMapClickListener(this, 3));
                            buttonTariffe.setOnClickListener(new LineMapClickListener(this, 4));
                            // The three document buttons start invisible.
                            buttonOrariNonScolastici.setVisibility(View.INVISIBLE);
                            buttonOrariScolastici.setVisibility(View.INVISIBLE);
                            buttonTariffe.setVisibility(View.INVISIBLE);
                            return inflate;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("buttonOrariPdf");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("buttonOrariPdf");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("buttonResetZoom");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("buttonShowHideStops");
            throw null;
        }
        return inflate;
    }

    /**
     * Removes the up arrow that onStart enabled; both methods skip a missing activity or action
     * bar.
     */
    @Override
    public final void onPause() {
        super.onPause();
        AppCompatActivity activityBase = (AppCompatActivity) getActivity();
        if (activityBase != null) {
            ActionBar supportActionBar = activityBase.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppCompatActivity activityBase = (AppCompatActivity) getActivity();
        if (activityBase != null) {
            ActionBar supportActionBar = activityBase.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /**
     * On an error result, shows the error's message. Otherwise, opens the fetched file in an
     * external PDF viewer through a content URI. Does nothing once the fragment has no activity.
     */
    @Override
    public final void onFetchFailed(NetworkResult networkResult, String url, String localPath, String fileName) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(localPath, "localPath");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity != null) {
            if (networkResult.error) {
                DialogUtils.showAlert(activity, networkResult.errorMessage(), null);
                return;
            }
            // localPath is joined with no separator added, so it must start and end with "/". For
            // example, filesDir "/data/x/files", localPath "/pdf/" and fileName "a.pdf" give
            // "/data/x/files/pdf/a.pdf".
            File file = new File(activity.getFilesDir().toString() + localPath + fileName);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // FLAG_GRANT_READ_URI_PERMISSION lets the viewer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the package name plus ".provider", and roots maps each root name to
            // its directory.
            PathStrategy fileProviderFromContext = PathStrategy.forAuthority(activity, activity.getApplicationContext().getPackageName() + ".provider");
            String canonicalPath;
            try {
                // The canonical path resolves symlinks and "..", so the root match below compares
                // real locations.
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
            }
            // the longest root that contains the file gives the content URI path
            Map.Entry entry = null;
            for (Map.Entry entry2 : fileProviderFromContext.roots.entrySet()) {
                String path = ((File) entry2.getValue()).getPath();
                // On equal lengths the first root found is kept, because only a strictly longer
                // path replaces it.
                if (PathStrategy.contains(canonicalPath, path) && (entry == null || path.length() > ((File) entry.getValue()).getPath().length())) {
                    entry = entry2;
                }
            }
            int i;
            String str;
            if (entry != null) {
                String path2 = ((File) entry.getValue()).getPath();
                // One extra character is skipped unless the root already ends in "/". Root
                // "/data/x/files/pdf" has 17 characters, so substring(18) of
                // "/data/x/files/pdf/a.pdf" leaves "a.pdf".
                if (path2.endsWith("/")) {
                    i = path2.length();
                } else {
                    i = path2.length() + 1;
                }
                String substring = canonicalPath.substring(i);
                str = (Uri.encode((String) entry.getKey()) + '/') + Uri.encode(substring, "/");
            } else {
                throw new IllegalArgumentException("Failed to find configured root that contains " + canonicalPath);
            }
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("content").authority(fileProviderFromContext.authority).encodedPath(str);
            Uri build = builder.build();
            MimeTypeMap singleton = MimeTypeMap.getSingleton();
            // The type comes from the fixed "pdf" extension, not from fileName, so every file is
            // offered to PDF viewers.
            intent.setDataAndType(build, singleton.getMimeTypeFromExtension("pdf"));
            try {
                // Any exception from startActivity, such as no app handling the intent, leads to
                // the alert below.
                startActivity(intent);
            } catch (Exception e2) {
                DialogUtils.showAlert(activity, "Nessun lettore PDF", "Impossibile aprire il file degli orari. Sempra non esserci nessun lettore PDF sul telefono");
            }
        }
    }

    /**
     * Left empty. onLinesLoaded checks networkResult.error and the parser's success itself, and
     * shows the error alert.
     */
    @Override
    public final void onLinesFailed(NetworkResult networkResult, TransitLinesParser transitLinesParser) {
    }

    /**
     * Draws the route and the stops once the shape response has been parsed. A result is used
     * directly when it has no network error, the parser succeeded and there is at least one shape.
     * Otherwise an alert is shown and a cached copy is parsed in its place. Drawing adds a
     * polyline per shape, centres the camera, places a marker per stop, schedules the toggle
     * button and registers two map callbacks.
     */
    @Override
    public final void onLinesLoaded(NetworkResult networkResult, TransitLinesParser transitLinesParser) {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity != null) {
            ProgressBar progressBar = this.progressBar;
            if (progressBar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                throw null;
            }
            // Hidden before any branch, so it is also cleared on the failure returns below.
            progressBar.setVisibility(View.INVISIBLE);
            int i = 0;
            // Breaking out of this labelled block skips the alert and the cache fallback.
            loaded:
            {
                if (!networkResult.error) {
                    Intrinsics.checkNotNull(transitLinesParser);
                    if (transitLinesParser.success) {
                        ArrayList loadedShapes = transitLinesParser.shapes;
                        if (loadedShapes != null && loadedShapes.size() != 0) {
                            break loaded;
                        }
                    }
                }
                DialogUtils.showAlert(activity, "Errore nella lettura dei dati. Alcune informazioni potrebbero non essere aggiornate.", null);
                Ticket ticket = this.lineInfo;
                // Without a ticket or code, no cache is tried and drawing goes on with the parser
                // as received. The null check further down may then stop it.
                if (ticket != null) {
                    String cod = ticket.code;
                    if (cod != null) {
                        // the cached response, when there is one, is parsed and drawn instead
                        NetworkResult networkResult2 = new NetworkResult();
                        ProviderBase provider = this.stopsLoader;
                        Intrinsics.checkNotNull(provider);
                        // The key joins the request tag from onMapReady with the line code, so
                        // code "L1" reads "getShapeLineaAsync-L1". An empty string keeps the
                        // received parser.
                        String readString = provider.readString("getShapeLineaAsync-".concat(cod));
                        if (!readString.equals("")) {
                            transitLinesParser = new TransitLinesParser(readString, networkResult2, 1);
                        }
                        // Returns when the fallback result reports an error or the parser is null
                        // or unsuccessful. After an empty cache read, the received parser faces
                        // this same check.
                        if (networkResult2.error || transitLinesParser == null || !transitLinesParser.success) {
                            return;
                        }
                    }
                }
            }
            if (transitLinesParser != null) {
                // stops is taken even when shapes is null, but markers are placed only inside the
                // shapes branch below.
                this.stops = transitLinesParser.stops;
                ArrayList<ShapeData> arrayList = transitLinesParser.shapes;
                if (arrayList != null) {
                    int size = arrayList.size();
                    // Each shape becomes its own polyline; without a map they are built and not
                    // added.
                    for (int i2 = 0; i2 < size; i2++) {
                        Object obj = arrayList.get(i2);
                        Intrinsics.checkNotNullExpressionValue(obj, "arrayOfShapes[i]");
                        ShapeData shapeData = (ShapeData) obj;
                        PolylineSpec polylineSpec = new PolylineSpec();
                        ArrayList<Coordinates> arrayOfCoordinate2 = shapeData.points;
                        int size2 = arrayOfCoordinate2.size();
                        for (int i3 = 0; i3 < size2; i3++) {
                            Object obj2 = arrayOfCoordinate2.get(i3);
                            Intrinsics.checkNotNullExpressionValue(obj2, "gtfsShapeEntity.arrayOfCoordinate[j]");
                            Coordinates coordinates = (Coordinates) obj2;
                            LatLng latLng = new LatLng(coordinates.latitude, coordinates.longitude);
                            List points = polylineSpec.points;
                            Preconditions.checkNotNull(points, "point must not be null.");
                            points.add(latLng);
                            // Opaque red and a width of 10. The same values are set for every
                            // point.
                            polylineSpec.color = Color.RED;
                            polylineSpec.width = 10.0f;
                        }
                        MapWrapper mapWrapper = this.map;
                        if (mapWrapper != null) {
                            mapWrapper.addPolyline(polylineSpec);
                        }
                    }
                    if (arrayList.size() > 0) {
                        // The camera centres on the first point of the middle shape: 3 shapes use
                        // index 1 and 4 shapes use index 2. That shape needs at least one point,
                        // or get(0) throws.
                        Object obj3 = arrayList.get(arrayList.size() / 2);
                        Intrinsics.checkNotNullExpressionValue(obj3, "arrayOfShapes[mid]");
                        Object obj4 = ((ShapeData) obj3).points.get(0);
                        Intrinsics.checkNotNullExpressionValue(obj4, "midShape.arrayOfCoordinate[0]");
                        Coordinates coordinates2 = (Coordinates) obj4;
                        // Saved for the reset button, which animates back to this point.
                        this.center = coordinates2;
                        MapWrapper mapWrapper2 = this.map;
                        if (mapWrapper2 != null) {
                            mapWrapper2.animateCamera(CameraFactory.newLatLngZoom(new LatLng(coordinates2.latitude, coordinates2.longitude), this.zoom));
                        }
                    }
                    ArrayList<Stop> storedStops = this.stops;
                    if (storedStops != null) {
                        MapWrapper mapWrapper3 = this.map;
                        if (mapWrapper3 != null) {
                            Ticket ticket2 = this.lineInfo;
                            // The stops list and the ticket's provider value, the colour used in
                            // onCreateView, go to the map delegate inside a callback stub.
                            UserProvider userProvider = new UserProvider(requireActivity(), storedStops, ticket2 != null ? ticket2.provider : null);
                            RemoteMap delegate = (RemoteMap) mapWrapper3.delegate;
                            try {
                                MapCallbackStub callbackStub = new MapCallbackStub(userProvider);
                                Parcel obtainParcel = delegate.obtainParcel();
                                ParcelUtil.writeBinder(obtainParcel, callbackStub);
                                delegate.transact(obtainParcel, 33);
                            } catch (RemoteException e) {
                                throw new RuntimeRemoteException(e);
                            }
                        }
                        // A new list is made on each load, and later toggle and reset clicks act
                        // only on the markers in it.
                        this.markers = new ArrayList<>();
                        int size3 = storedStops.size();
                        while (i < size3) {
                            Object obj5 = storedStops.get(i);
                            Intrinsics.checkNotNullExpressionValue(obj5, "it[i]");
                            Stop stop = (Stop) obj5;
                            MapWrapper mapWrapper4 = this.map;
                            MapMarker addMarker;
                            // The map is the same for every stop, so either each stop gets a
                            // marker or, with no map, the list stays empty.
                            if (mapWrapper4 != null) {
                                MarkerSpec markerSpec = new MarkerSpec();
                                Coordinates position = stop.location;
                                markerSpec.position = new LatLng(position.latitude, position.longitude);
                                addMarker = mapWrapper4.addMarker(markerSpec);
                            } else {
                                addMarker = null;
                            }
                            if (addMarker != null) {
                                ArrayList<MapMarker> arrayList3 = this.markers;
                                Intrinsics.checkNotNull(arrayList3);
                                arrayList3.add(addMarker);
                                // New markers follow the current toggle state, so they stay hidden
                                // until stops are shown.
                                addMarker.setVisible(this.stopsVisible);
                                String id = stop.stopId;
                                try {
                                    RemoteMarker remoteMarker = (RemoteMarker) addMarker.binder;
                                    Parcel obtainParcel2 = remoteMarker.obtainParcel();
                                    // The stop id is written into the call to the marker's remote
                                    // object, and a RemoteException is rethrown unchecked.
                                    obtainParcel2.writeString(id);
                                    remoteMarker.transact(obtainParcel2, 7);
                                } catch (RemoteException e2) {
                                    throw new RuntimeRemoteException(e2);
                                }
                            }
                            i++;
                        }
                    }
                    // One second later the toggle button is made visible, after onCreateView hid
                    // it while there was no map.
                    new Handler(Looper.getMainLooper()).postDelayed(new LineMapDelayedAction(this, 0), 1000);
                    MapWrapper mapWrapper5 = this.map;
                    if (mapWrapper5 != null) {
                        RemoteMap delegate2 = (RemoteMap) mapWrapper5.delegate;
                        try {
                            // Two callbacks are registered, MarkerClickStub types 0 and 1 on this
                            // fragment, each in its own transaction. Any RemoteException is
                            // rethrown unchecked.
                            MarkerClickStub markerClickStub = new MarkerClickStub(this, 0);
                            Parcel obtainParcel3 = delegate2.obtainParcel();
                            ParcelUtil.writeBinder(obtainParcel3, markerClickStub);
                            delegate2.transact(obtainParcel3, 30);
                        } catch (RemoteException e3) {
                            throw new RuntimeRemoteException(e3);
                        }
                    }
                    MapWrapper mapWrapper6 = this.map;
                    if (mapWrapper6 != null) {
                        RemoteMap delegate3 = (RemoteMap) mapWrapper6.delegate;
                        try {
                            MarkerClickStub mapClickStub = new MarkerClickStub(this, 1);
                            Parcel obtainParcel4 = delegate3.obtainParcel();
                            ParcelUtil.writeBinder(obtainParcel4, mapClickStub);
                            delegate3.transact(obtainParcel4, 32);
                        } catch (RemoteException e4) {
                            throw new RuntimeRemoteException(e4);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stop-list results are not used by this screen; stops come from the lines parser in
     * onLinesLoaded.
     */
    @Override
    public final void onStopsFailed(NetworkResult networkResult, TransitStopsParser transitStopsParser, String str) {
    }

    @Override
    public final void onStopsLoaded(NetworkResult networkResult, TransitStopsParser transitStopsParser, String str) {
    }

    @Override
    public final void onStopsWarning(NetworkResult networkResult, TransitStopsParser transitStopsParser, String str) {
    }

    /**
     * Needs a line code; without one, the map is not stored and no request is sent, though the
     * progress bar is still hidden.
     */
    @Override
    public final void onMapReady(MapWrapper googleMap) {
        if (getActivity() != null) {
            ProgressBar progressBar = this.progressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
                Ticket ticket = this.lineInfo;
                if (ticket == null) {
                    return;
                }
                String str = ticket.code;
                if (str != null) {
                    this.map = googleMap;
                    // myLocationEnabled carries the permission state found in onCreateView.
                    googleMap.setMyLocationEnabled(this.myLocationEnabled);
                    // The camera starts at a fixed point at the requested zoom until onLinesLoaded
                    // moves it to the line's centre.
                    googleMap.moveCamera(CameraFactory.newLatLngZoom(new LatLng(45.816667d, 8.833333d), this.zoom));
                    // The zoom is read back from the camera, so updateResetZoomButton and the
                    // reset click compare with the map's own value rather than the 12 requested.
                    this.zoom = googleMap.getCameraPosition().zoom;
                    // A PermissionResultHandler for this fragment goes to the map delegate inside
                    // a callback stub, and a RemoteException is rethrown unchecked.
                    PermissionResultHandler permissionResultCallback = new PermissionResultHandler(this);
                    RemoteMap delegate = (RemoteMap) googleMap.delegate;
                    try {
                        MapCallbackStub callbackStub = new MapCallbackStub(permissionResultCallback);
                        Parcel obtainParcel = delegate.obtainParcel();
                        ParcelUtil.writeBinder(obtainParcel, callbackStub);
                        delegate.transact(obtainParcel, 96);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    ProgressBar progressBar2 = this.progressBar;
                    if (progressBar2 != null) {
                        // The progress bar shows until onLinesLoaded hides it. With no stopsLoader
                        // or no connection, no request goes out and the bar stays visible.
                        progressBar2.setVisibility(View.VISIBLE);
                        ProviderBase provider = this.stopsLoader;
                        if (provider != null && provider.networkProvider.connected) {
                            // The request carries op and linea, is signed by the provider, and is
                            // sent to the base URL's ajax path with the tag "getShapeLineaAsync".
                            // onLinesLoaded reuses that tag as the prefix of its cache key.
                            RequestBuilder requestBuilder = new RequestBuilder(3);
                            requestBuilder.listener = provider;
                            HashMap params = new HashMap<>();
                            params.put("op", "getShapeLinea");
                            params.put("linea", str);
                            provider.signRequest("748", params);
                            requestBuilder.send(ProviderBase.getBaseUrl().concat("/engineCliente/ajax-app.php"), params, "getShapeLineaAsync");
                        }
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                    throw null;
                }
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            throw null;
        }
    }

    /**
     * Hides the reset button, then shows it when a map exists and its zoom differs at all from the
     * saved zoom. A saved 12.0 with a camera at 14.5 shows it, and equal values hide it. Before
     * onMapReady, it only hides the button.
     */
    public final void updateResetZoomButton() {
        View view = this.buttonResetZoom;
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
            MapWrapper mapWrapper = this.map;
            if (mapWrapper != null) {
                View view2 = this.buttonResetZoom;
                if (view2 != null) {
                    view2.setVisibility(mapWrapper.getCameraPosition().zoom != this.zoom ? View.VISIBLE : View.INVISIBLE);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonResetZoom");
                    throw null;
                }
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("buttonResetZoom");
            throw null;
        }
    }
}
