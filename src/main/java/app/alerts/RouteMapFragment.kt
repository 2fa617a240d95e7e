/*
 * Lets the user enter an origin and a destination, search for routes and see the chosen
 * alternative drawn on a map, with the device position as an optional origin. onCreateView wires
 * the views and click handlers, asks for the map asynchronously, and either starts location
 * tracking or first requests the fine-location permission. Results come in through
 * showRouteResult, which stores the parsed list in routeResult and the selection in
 * alternativesSelectedIndex, then calls showAlternative to clear and redraw the map. The map and
 * the results arrive independently, so onMapReady replays the stored selection when results came
 * first. startLocationUpdates sends position updates to locationCallback, and onPause removes them
 * again.
 */
package app.alerts

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.os.WorkSource
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.activity.result.contract.ActivityResultContracts

import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng

import it.drasavo.AppCtpi.ActivityBase
import it.drasavo.AppCtpi.R

import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.google.android.gms.location.CurrentLocationRequest
import camera.CameraFactory
import androidx.core.content.ContextCompat
import fusedlocation.FusedLocationClient
import transit.Coordinates
import transit.Ticket
import com.google.android.gms.tasks.CancellationTokenSource
import locationapi.LocationPriority
import androidx.core.location.LocationManagerCompat
import app.map.OnMapReadyListener
import mapipc.RemoteMap
import com.google.android.gms.maps.model.LatLngBounds.Builder as LatLngBoundsBuilder
import overlays.MarkerSpec
import overlays.PolylineSpec
import mapview.MapWrapper
import network.NetworkResult
import app.response.JsonListParser
import com.google.android.gms.common.internal.Preconditions
import app.directions.GtfsStep
import app.directions.Route
import app.directions.RouteLeg
import app.network.ServerResponseHandler
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import app.util.DialogUtils

import java.util.Date

class RouteMapFragment : Fragment(), OnMapReadyListener {
    /**
     * Host activity, set in onCreateView from a cast of activity; it stays null when the fragment
     * has no activity at that moment.
     */
    @JvmField
    var baseActivity: ActivityBase? = null
    /**
     * Root view inflated in onCreateView; every findViewById lookup in this class runs against it,
     * and onCreateView returns it.
     */
    lateinit var fragmentView: View
    lateinit var editFrom: EditText
    lateinit var editTo: EditText
    private lateinit var buttonIndications: Button
    private lateinit var buttonFromHere: ImageButton
    lateinit var progressBar: ProgressBar
    /**
     * Assigned only in onMapReady, so showAlternative can draw only after the map has been
     * delivered.
     */
    private lateinit var googleMap: MapWrapper

    /**
     * Summary panel for the selected alternative; it starts GONE and becomes visible only when
     * showAlternative finds at least one leg.
     */
    lateinit var layoutAlternatives: View
    private lateinit var textAlternativaTitolo: TextView
    private lateinit var textAlternativaSottotitolo: TextView
    private lateinit var textAlternativaTempo: TextView
    /**
     * Last successful search result; showRouteResult replaces it, and showAlternative and
     * showTripIndications index into its items.
     */
    @JvmField
    var routeResult: JsonListParser? = null
    /**
     * Index into routeResult.items of the alternative on screen; showRouteResult resets it to 0
     * for each new result.
     */
    @JvmField var alternativesSelectedIndex: Int? = null
    lateinit var routeFinder: ServerResponseHandler
    lateinit var networkProvider: NetworkResult
    @JvmField var requestTime: Date? = null
    /**
     * Registered in onCreateView, which runs before the fragment is started, as
     * registerForActivityResult requires.
     */
    lateinit var dateLauncher: ActivityResultLauncher<Intent>

    // aggiornamenti della posizione tramite il client di localizzazione
    var locationClient: FusedLocationClient? = null
    /**
     * Written by the one-shot request in startLocationUpdates; it can still be null because the
     * success listener accepts a null Location.
     */
    @JvmField var currentLocation: Location? = null
    /**
     * Read by setCurrentLocationOrigin to choose between locking the origin to the current
     * position and clearing it; that method sets it back to false when the permission or the
     * location service is missing.
     */
    @JvmField var locationAvailable:Boolean = false
    /**
     * The same instance is passed to requestLocationUpdates and to removeLocationUpdates
     * in onPause, so it must stay one fixed object.
     */
    val locationCallback = LocationCallbackHandler(0, this)

    /**
     * All setup runs only when the host activity is non-null; otherwise the inflated view is
     * returned with no listeners attached and the lateinit views stay uninitialised.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // inflate layout selezione percorso
        fragmentView = inflater.inflate(R.layout.fragment_trip_map, container, false)

        // The safe-typed cast yields null for a missing activity but throws ClassCastException if
        // the activity is not an ActivityBase.
        this.baseActivity = activity as ActivityBase?
        val base = this.baseActivity
        if (base != null) {
            base.supportActionBar?.setTitle("Dove vuoi andare ?")

            // inizializza progress bar
            this.progressBar = fragmentView.findViewById(R.id.progressBar)!!
            // The bar stays hidden until the map is requested further down; onMapReady and
            // showRouteResult hide it again.
            this.progressBar.visibility = View.INVISIBLE

            // controlla indirizzo ORIGINE
            editFrom = fragmentView.findViewById(R.id.editFrom)!!
            editFrom.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            // The same handler class serves both fields; the second argument is 0 for the origin
            // field and 1 for the destination field.
            editFrom.onFocusChangeListener = FocusChangeHandler(this, 0)
            editTo = fragmentView.findViewById(R.id.editTo)!!
            editTo.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            editTo.onFocusChangeListener = FocusChangeHandler(this, 1)

            // aggiunge listener ai bottoni "Da qui"
            buttonFromHere = fragmentView.findViewById(R.id.buttonFromHere)!!
            buttonFromHere.imageTintList = ContextCompat.getColorStateList(requireContext(), R.color.greyLight)
            // One listener class handles every button here, told apart by its second argument: 0
            // for buttonFromHere, 1 for MoveToClick, 2 for search, 3 for buttonIndications and 4
            // for buttonIndicationAndTicket.
            buttonFromHere.setOnClickListener(PlannerClickListener(this, 0))
            // Below API 28 the "from here" button is removed from the layout, so the user cannot
            // pick the current position as origin.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                buttonFromHere.visibility = View.GONE
            }
            val moveToClick = fragmentView.findViewById(R.id.MoveToClick) as ImageButton?
            moveToClick!!.setOnClickListener(PlannerClickListener(this, 1))

            // router per cercare percorsi
            this.networkProvider = base.networkProvider!!
            this.routeFinder = ServerResponseHandler(base, networkProvider, 5)
            // Registers this fragment as the handler's callback target.
            this.routeFinder.callback = this

            // aggiunge listener a bottone "cerca"
            val buttonSearch = fragmentView.findViewById(R.id.button_search) as Button?
            buttonSearch!!.setOnClickListener(PlannerClickListener(this, 2))
            buttonIndications = fragmentView.findViewById(R.id.buttonIndications)!!
            buttonIndications.visibility = View.INVISIBLE
            buttonIndications.setOnClickListener(PlannerClickListener(this, 3))

            // nasconde controlli per alternative selezionabili
            layoutAlternatives = fragmentView.findViewById<View>(R.id.layoutAlternatives)!!
            fragmentView.findViewById<ImageView>(R.id.buttonTop)!!
            layoutAlternatives.visibility = View.GONE
            // Touches on the summary panel go to FragmentTouchListener, which receives both this
            // fragment and the activity.
            layoutAlternatives.setOnTouchListener(FragmentTouchListener(this, activity))
            textAlternativaTitolo = fragmentView.findViewById(R.id.textTitolo)
            textAlternativaSottotitolo = fragmentView.findViewById(R.id.textTesto)
            textAlternativaTempo = fragmentView.findViewById(R.id.textTime)

            val buttonIndicationAndTicket = fragmentView.findViewById(R.id.buttonIndicationAndTicket) as Button?
            buttonIndicationAndTicket!!.setOnClickListener(PlannerClickListener(this, 4))

            // inizializza la mappa
            val map = childFragmentManager.findFragmentById(R.id.RouteMapVariante) as SupportMapFragment?

            // la mappa viene inizializzata ma senza marker e senza centratura
            this.progressBar.visibility = View.VISIBLE
            // With no SupportMapFragment under that id, nothing is requested and onMapReady never
            // runs.
            map?.let { MapWrapper.getMapAsync(it, app.map.MapCallbackStub(this)) }

            // il servizio registra gli aggiornamenti di posizione eseguiti dal GPS
            this.dateLauncher = registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                ActivityResultHandler(this, 2)
                    as ActivityResultCallback<ActivityResult>
            )
            // With the permission already granted, tracking starts at once; otherwise the outcome
            // of the permission dialog goes to ActivityResultHandler with code 1.
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                startLocationUpdates()
            } else {
                val permissionLauncher = registerForActivityResult(
                    ActivityResultContracts.RequestPermission(),
                    ActivityResultHandler(
                        this,
                        1
                    )
                        as ActivityResultCallback<Boolean>
                )
                // Launches the system permission dialog right after registration, so it is shown
                // each time the view is created without the permission.
                permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            }
        }

        return fragmentView
    }

    /**
     * locationClient is null when startLocationUpdates returned before creating one, for example
     * without permission or with location services off.
     */
    override fun onPause() { // quando si va su un’altra schermata, il servizio non si aggiorna
        super.onPause()
        if( locationClient!=null ) {
            locationClient!!.removeLocationUpdates(
                locationCallback
            )
        }
    }

    // metodo chiamato quando la mappa è disponibile
    override fun onMapReady(map: MapWrapper) {
        // A fragment detached before the map arrived skips all drawing, and the progress bar keeps
        // its current state.
        if (activity == null) return
        progressBar.visibility = View.INVISIBLE
        googleMap = map

        // centra la mappa sulla posizione iniziale
        val initialCenter = LatLng(45.816667, 8.833333)
        // Opens at zoom 12 on a fixed point; showAlternative later animates to the route bounds.
        googleMap.moveCamera(CameraFactory.newLatLngZoom(initialCenter, 12f))

        // abilita "My location" se è stato concesso il permesso di localizzazione
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // The my-location layer is switched on only with the fine-location permission, which
            // the map layer needs.
            googleMap.setMyLocationEnabled(true)
        }

        // inizializza l’itinerario guidato se è stato selezionato
        if( routeResult != null && alternativesSelectedIndex != null ) {
            // Covers results that arrived before the map: showRouteResult stored them, and the
            // drawing happens here.
            showAlternative(alternativesSelectedIndex!!)
        }
    }

    /////////////////////////////////////////////////////////////////////
    // Metodi custom a supporto dell’oggetto googlemap
    /////////////////////////////////////////////////////////////////////

    // risultato della ricerca del percorso
    fun showRouteResult(networkResult: NetworkResult, routes: JsonListParser?) {
        // Results delivered after the fragment is detached are dropped without a toast.
        val activity = activity ?: return
        progressBar.visibility = View.INVISIBLE
        // A network error takes priority; otherwise routes must be non-null, because the assertion
        // below throws on null.
        if (networkResult.error) {
            DialogUtils.showToast(activity, networkResult.errorMessage(), 80)
        } else if (!routes!!.success) {
            DialogUtils.showToast(activity, routes.message, 80)
        } else {
            // Keeps the result so that onMapReady and showTripIndications can use it, then selects
            // and draws the first alternative.
            this.routeResult = routes
            alternativesSelectedIndex = 0
            showAlternative(0)
        }
    }

    /**
     * Opens the tickets dialog only when an alternative is selected and its route has at least one
     * leg; the dialog gets this fragment as its planner.
     */
    fun showTripIndications() {
        alternativesSelectedIndex?.let { index ->
            routeResult?.let { result ->
                val legs = (result.items[index] as Route).legs
                if( legs != null && legs.size != 0 ) {
                    val frag = TicketsFragment()
                    frag.planner = this
                    activity?.let { fragmentActivity ->
                        frag.show(fragmentActivity.supportFragmentManager, "FragmentTripIndications")
                    }
                }
            }
        }
    }
    /**
     * With showToast true, the first failed check shows an alert and returns at once. With false,
     * both checks still run and clear locationAvailable, then the method returns at the verificaOk
     * test without touching the origin field. Example: showToast false and permission revoked: the
     * flag becomes false and the field keeps its text until the next call takes the else branch.
     */
    fun setCurrentLocationOrigin(showToast: Boolean) {
        if( locationAvailable ) {
            var verificaOk = true
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                locationAvailable = false
                verificaOk = false
                if (showToast) {
                    DialogUtils.showAlert(
                        context,
                        "Posizione corrente non abilitata",
                        "Per usa questa funzionalità devi autorizzare l'uso della tua posizione nelle impostazioni del telefono. Vai in Impostazioni -> Applicazioni -> AppTrasporti -> Autorizzazioni"
                    )
                    return
                }
            }
            // The permission alone is not enough: the device location service must also be on.
            val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if( !LocationManagerCompat.isLocationEnabled(locationManager) ) {
                locationAvailable = false
                verificaOk = false
                if (showToast) {
                    DialogUtils.showAlert(
                        context,
                        "Posizione corrente non abilitata",
                        "Per usa questa funzionalità devi abilitare il servizio di Localizzazione del telefono."
                    )
                    return
                }
            }
            if( !verificaOk ) return
            // The origin field is filled with a label and disabled so that it cannot be edited,
            // and the blue tint marks the button as active.
            editFrom.setText("Posizione attuale")
            editFrom.isEnabled = false
            buttonFromHere.imageTintList = ContextCompat.getColorStateList(requireContext(), R.color.blue)
        } else {
            // Restores a free-text origin and the grey tint when the current position is not used.
            editFrom.setText("")
            editFrom.isEnabled = true
            buttonFromHere.imageTintList = ContextCompat.getColorStateList(requireContext(), R.color.grey)
        }
    }

    // selezionato uno degli itinerari
    fun showAlternative(index: Int) {
        val result_percorso = routeResult ?: return
        val googleMap = googleMap
        // cancella il contenuto della mappa
        try {
            // The map content is cleared through the remote delegate, and a RemoteException is
            // rethrown as the unchecked RuntimeRemoteException.
            val delegate = googleMap.delegate as RemoteMap
            delegate.transact(delegate.obtainParcel(), 14)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        // rappresenta il percorso su mappa
        val route = result_percorso.items[index] as Route
        // Nothing beyond the clearing is drawn for a route without a polyline; a polyline must
        // hold at least one point, because the first and last elements are read directly.
        route.polyline?.let { shapePoints ->
            val source = shapePoints[0] as Coordinates
            val destination = shapePoints[shapePoints.size - 1] as Coordinates

            // disegna linea
            val polylineOptions = PolylineSpec()
            // Each Coordinates point, which holds float latitude and longitude, becomes a LatLng
            // of doubles, appended in order so that the line follows the route.
            for (i in shapePoints.indices) {
                val shpPos = shapePoints[i] as Coordinates
                val position = LatLng(shpPos.latitude, shpPos.longitude)
                val points = polylineOptions.points
                // Throws with this message when the spec has no point list.
                Preconditions.checkNotNull(points, "point must not be null.")
                points.add(position)
                polylineOptions.color =
                    ContextCompat.getColor(requireActivity(), R.color.blue)
                polylineOptions.width = 10.0f
            }
            // Only one polyline is added for each alternative, because the map was cleared above.
            googleMap.addPolyline(polylineOptions)

            // disegna marker di partenza e arrivo
            val markerSrc = MarkerSpec()
            markerSrc.position = LatLng(source.latitude, source.longitude)
            markerSrc.title = "Partenza"
            markerSrc.icon = BitmapDescriptorFactory.defaultMarker()
            googleMap.addMarker(markerSrc)
            val markerDest = MarkerSpec()
            markerDest.position = LatLng(destination.latitude, destination.longitude)
            markerDest.title = "Arrivo"
            markerDest.icon = BitmapDescriptorFactory.defaultMarker()
            googleMap.addMarker(markerDest)

            // centra la camera tra partenza e arrivo
            routeResult?.let { result ->
                (result.items[index] as Route).polyline?.let { boundsPoints ->
                    val optionsA = boundsPoints[0] as Coordinates
                    val optionsB = boundsPoints[boundsPoints.size - 1] as Coordinates
                    val builder = LatLngBoundsBuilder()
                    builder.include(LatLng(optionsA.latitude, optionsA.longitude))
                    builder.include(LatLng(optionsB.latitude, optionsB.longitude))
                    val cameraUpdate = CameraFactory.newLatLngBounds(
                        builder.build(),
                        300
                    )
                    googleMap.animateCamera(cameraUpdate)
                }
            }

            // mostra i dettagli dell'alternativa selezionata
            this.buttonIndications.visibility = View.VISIBLE
            // The panel shows just the first leg, and an empty leg list leaves the panel
            // unchanged.
            route.legs?.let { steps ->
                if (steps.size > 0) {
                    val leg = steps[0] as RouteLeg
                    layoutAlternatives.visibility = View.VISIBLE
                    textAlternativaTitolo.text = leg.title
                    // Example: departure "08:10" and arrival "09:05" give "08:10 - 09:05"; an
                    // empty arrival leaves "08:10" alone.
                    var distanza = if (leg.departureTime != null) leg.departureTime else ""
                    if (leg.arrivalTime != null && !leg.arrivalTime!!.equals("")) {
                        distanza += " - " + leg.arrivalTime
                    }
                    textAlternativaSottotitolo.text = distanza
                    // When the duration is null or empty, the time field keeps the text from the
                    // alternative shown before.
                    if (leg.duration != null && !leg.duration!!.equals("")) {
                        var tempo = leg.duration!!
                        // Shortens Italian hour words, so "1 ora 20 min" becomes "1h 20 min" and
                        // "2 ore" becomes "2h".
                        tempo = tempo.replace(" ora", "h")
                        tempo = tempo.replace(" ore", "h")
                        textAlternativaTempo.text = tempo
                    }

                    // disegna fermate salita e discesa del bus (la discesa spostata di qualche metro)
                    val partecipanti = leg.steps as ArrayList<GtfsStep>?

                    if (partecipanti != null)
                        // Markers are added only for steps whose travelMode is 2; other steps are
                        // shown only through the polyline.
                        for( part in partecipanti) {
                            if( part.travelMode == 2) {
                                // Starts empty, so a step with no trip or line gives a title
                                // ending in "linea ".
                                var lineNumber:String? = ""
                                part.startLocation?.let { stopLoc ->
                                    part.trip?.let { response ->
                                        (response.line as Ticket?)?.let { ticket ->
                                            lineNumber = ticket.id
                                        }
                                    }
                                    // The pickup marker sits exactly on the start stop.
                                    val markerOptionsPickup = MarkerSpec()
                                    markerOptionsPickup.position =  LatLng(stopLoc.latitude, stopLoc.longitude)
                                    markerOptionsPickup.title = "Salita Autobus linea " + lineNumber
                                    googleMap.addMarker(markerOptionsPickup)
                                }
                                part.endLocation?.let { stopLoc ->
                                    part.trip?.let { response ->
                                        (response.line as Ticket?)?.let { ticket ->
                                            lineNumber = ticket.id
                                        }
                                    }
                                    val markerOptionsDropOff = MarkerSpec()
                                    // Example: a stop at 45.80000, 8.80000 gets its marker at
                                    // 45.79985, 8.79985, so it does not sit on a pickup marker at
                                    // the same stop.
                                    markerOptionsDropOff.position = LatLng(stopLoc.latitude - 0.00015, stopLoc.longitude - 0.00015)
                                    markerOptionsDropOff.title = "Discesa Autobus linea " + lineNumber
                                    googleMap.addMarker(markerOptionsDropOff)
                                }
                            }
                        }
                }
            }
        }
    }
    /**
     * Returns silently when detached, without permission or with location services off. Otherwise
     * it creates a new client, asks once for the current position and then starts continuous
     * updates.
     */
    fun startLocationUpdates() {
        if( activity==null ) return
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) return
        val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if( !LocationManagerCompat.isLocationEnabled(locationManager) ) return
        val fragmentActivity = requireActivity()
        // Each call replaces the stored client, and onPause removes updates through whichever
        // client is stored.
        locationClient = FusedLocationClient(
            fragmentActivity
        )
        val cancelToken = CancellationTokenSource()
        val client = locationClient
        if( client != null ) {
            // richiede una sola volta la posizione corrente
            LocationPriority.validate(100)
            val workSource = WorkSource(null as WorkSource?)
            // The one-shot request may run for up to 10000 ms, at the same priority value that was
            // passed to validate above.
            val currentRequest = CurrentLocationRequest.Builder().setDurationMillis(10000L).setPriority(100).build()
            // The token source was created just above and has not been cancelled, so this check
            // passes.
            Preconditions.checkArgument(
                !cancelToken.token.isCancellationRequested,
                "cancellationToken may not be already canceled"
            )
            val readTask = client.getCurrentLocation(currentRequest, cancelToken.token)
            // Both listeners run on the main thread, so currentLocation is written on the UI
            // thread.
            val executor = TaskExecutors.MAIN_THREAD
            val successListener = OnSuccessListener<Location?> { location -> currentLocation = location }
            readTask.addOnSuccessListener(executor, successListener)
            // A failed one-shot request goes to ActivityResultHandler with code 0, and
            // currentLocation stays unchanged.
            readTask.addOnFailureListener(executor, ActivityResultHandler(this, 0))

            // crea richiesta di precisione al più alto possibile
            val currLocationRequest = LocationRequest.create()
            // Continuous updates are requested every 2000 ms, and updates are accepted as often as
            // every 1000 ms.
            currLocationRequest.setInterval(2000L)
            currLocationRequest.setFastestInterval((1000).toLong())
            LocationPriority.validate(100)
            currLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            // Uses the same locationCallback instance that onPause later removes.
            client.requestLocationUpdates(currLocationRequest, locationCallback)
            // The button gets the grey tint once tracking has started; setCurrentLocationOrigin
            // switches it to blue when the position becomes the origin.
            buttonFromHere.imageTintList = ContextCompat.getColorStateList(requireContext(), R.color.grey)
        }
    }
}

// Route and stop coordinates (here and in LineStopFragment) are floats; LatLng takes doubles.
internal fun LatLng(latitude: Float, longitude: Float) = LatLng(latitude.toDouble(), longitude.toDouble())
