/*
 * Shows one transit stop in a sheet dialog: the stop's name, the lines that serve it and the
 * waiting times for one selected line, with an optional map of the nearest stop. onCreate stores
 * the arguments, and onCreateView uses them to bind the views, send the stop-detail request and
 * decide whether the map is shown. The request's outcome comes back through onStopsFailed, which
 * either shows an error dialog or stores stopDetails and calls updateStopDetailsView. A second
 * TransitService, noticesService, is used only by updateAlertVisibility, and a login launcher
 * re-runs that check after a successful login.
 */
package app.alerts

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.map.MapUtils
import app.model.NetworkCallback
import network.NetworkResult
import model.UserEntity
import app.provider.ProviderBase
import app.qr.BuyTicketFragment
import app.transit.TransitLinesParser
import app.transit.TransitParseListener
import app.transit.TransitStopsParser
import app.ui.MultiTypeAdapter
import app.ui.TimeAdapter
import app.user.UserProvider
import app.util.DialogUtils
import util.RequestBuilder
import alerts.TransitService
import transit.Stop
import transit.Ticket
import ui.SheetDialogFragment
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import mapview.MapWrapper
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.SphericalUtil
import it.drasavo.AppCtpi.ActivityBase
import it.drasavo.AppCtpi.R
import it.drasavo.AppCtpi.UILoginAndRegistration.ActivityLogin

class LineStopFragment : SheetDialogFragment(), TransitParseListener, NetworkCallback, OnMapReadyCallback {

    private lateinit var textViewSubtitle: TextView
    private lateinit var textViewSelectedLine: TextView
    private lateinit var layoutForAlert: View
    private lateinit var progressBarTimeTables: ProgressBar
    private lateinit var progressBarRoutes: ProgressBar
    private lateinit var buttonAllTimes: Button
    /**
     * Stays null until onMapReady runs, which happens only when showOnMap is true.
     */
    private var googleMap: GoogleMap? = null
    private lateinit var googleMapFragment: SupportMapFragment
    private lateinit var buttonReachStop: Button
    /**
     * Registered in onCreateView only when a stop id is present; otherwise launchLogin's safe call
     * launches nothing.
     */
    private var loginLauncher: ActivityResultLauncher<Intent>? = null

    /** Adapter per le linee di una fermata **/
    private var linesAdapter: MultiTypeAdapter? = null

    /** Adapter per le informazioni su tempi di attesa di una fermata **/
    private var timesAdapter: TimeAdapter? = null

    /**
     * Taken from the host activity; its connected flag decides whether the detail request is sent
     * or replaced by a local error.
     */
    private var networkProvider: NetworkResult? = null
    private var noticesService: TransitService? = null
    /**
     * Created in onCreateView with this fragment as listener; launchLogin reads it with !!, so it
     * must be set before a login is requested.
     */
    @JvmField var userHolder: UserProvider? = null

    private var stopId: String? = null
    /**
     * Either passed in the arguments or, when absent, set to the stop's first trip by
     * updateStopDetailsView.
     */
    @JvmField var selectedRoute: Ticket? = null
    /**
     * Centres the map and gets the marker in onMapReady; with no value the map shows only the
     * user's location.
     */
    private var nearestStop: Stop? = null
    private var showOnMap = false

    private lateinit var recyclerViewLines: RecyclerView
    private lateinit var recyclerViewTimes: RecyclerView

    /**
     * Filled only on the success branch of onStopsFailed and read by updateStopDetailsView.
     */
    @JvmField var stopDetails: Stop? = null
    private lateinit var textViewNoItems: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        arguments?.let {
            stopId = it.getString(ARG_STOP_ID)
            // The result is cast to the nullable type, so a null return leaves selectedRoute unset
            // and the first trip is chosen later.
            selectedRoute = MapUtils.getSerializable(it, ARG_LINE_ROUTE, Ticket::class.java)
                as Ticket?
            nearestStop = MapUtils.getSerializable(
                it,
                ARG_NEAREST_STOP_SELECTED,
                Stop::class.java
            ) as Stop?
            showOnMap = it.getBoolean(ARG_SHOW_ON_MAP)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_route_stop, container, false)
        // With no host activity, the inflated layout is returned before any view is bound or
        // request sent.
        val base: ActivityBase? = activity as ActivityBase?
        if (base == null) {
            return view
        }
        recyclerViewLines = view.findViewById(R.id.recyclerViewLines)

        val items = ArrayList<Any>()
        // A placeholder selection with an empty id, kept until updateStopDetailsView replaces both
        // items and selection.
        val select = Ticket("")
        linesAdapter = MultiTypeAdapter(0)
        linesAdapter!!.items = items
        linesAdapter!!.selected = select
        linesAdapter!!.kind = this
        recyclerViewLines.adapter = linesAdapter
        recyclerViewLines.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        val dataTimes = ArrayList<transit.ArrivalTime>()
        timesAdapter = TimeAdapter(dataTimes)
        recyclerViewTimes = view.findViewById(R.id.recyclerViewTimes)
        recyclerViewTimes.adapter = timesAdapter
        // An anonymous LinearLayoutManager with the default orientation, so times scroll
        // vertically while lines scroll horizontally.
        recyclerViewTimes.layoutManager = object : LinearLayoutManager(context) {}

        textViewNoItems = view.findViewById(R.id.textViewNoItems)
        textViewNoItems.visibility = View.INVISIBLE

        // Titoli dettaglio fermata
        textViewSubtitle = view.findViewById(R.id.textViewSubtitle)
        textViewSelectedLine = view.findViewById(R.id.textViewSelectedLine)

        // Progress bar per la barra tempi o la barra delle linee
        progressBarRoutes = view.findViewById(R.id.progressBarRoutes)
        progressBarTimeTables = view.findViewById(R.id.progressBarTimeTables)

        // Pulsante per l'acquisto...
        val button = view.findViewById<Button>(R.id.buttonBuy)
        // Each control gets its own StopActionListener holding this fragment and a distinct
        // integer from 0 to 3.
        button.setOnClickListener(StopActionListener(this, 0))

        // Pulsate aggiungi avviso...
        layoutForAlert = view.findViewById(R.id.layoutForAlert)
        // Starts hidden; only updateAlertVisibility can make it visible.
        layoutForAlert.visibility = View.INVISIBLE
        layoutForAlert.setOnClickListener(StopActionListener(this, 1))

        // Pulsate cerca tutti i tempi di attesa...
        buttonAllTimes = view.findViewById(R.id.buttonAllTimes)
        buttonAllTimes.setOnClickListener(StopActionListener(this, 2))
        // Stays hidden until onStopsFailed runs, and even then it is shown only when the map is
        // not displayed.
        buttonAllTimes.visibility = View.INVISIBLE

        // Mappa
        googleMapFragment =
            childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        buttonReachStop = view.findViewById(R.id.buttonReachStop)
        buttonReachStop.setOnClickListener(StopActionListener(this, 3))
        // Without a stop id the fragment stops here: no request, no notices, no login launcher,
        // and the map visibility is left as laid out.
        if (stopId == null) {
            return view
        }

        networkProvider = base.networkProvider
        userHolder = UserProvider(base, 6)
        userHolder!!.listener = this
        val service = TransitService(base as android.content.Context, networkProvider!!)
        service.listener = this
        val idString: String = stopId!!
        // Richiesta dei dettagli della fermata, oppure errore se manca la connessione
        if (!networkProvider!!.connected) {
            val info = NetworkResult()
            info.error = true
            info.errorMessage = "Impossibile ottenere i dettagli della fermata senza connessione internet."
            (service.listener as TransitParseListener?)?.onStopsFailed(
                info,
                null,
                "getLineStopDetail"
            )
        } else {
            val loader = RequestBuilder(3)
            // The response goes to the service, whose listener is this fragment, so the outcome
            // comes back through the TransitParseListener callbacks.
            loader.listener = service
            val params = HashMap<String, String>()
            params["op"] = "getLineStopDetail"
            params["stopId"] = idString
            // Signing happens after op and stopId are in the map and before send, so whatever
            // signRequest adds goes out with the request.
            service.signRequest("748", params)
            // The event name matches the op value and the one used on the offline path, so both
            // paths report the same event.
            loader.send(ProviderBase.getBaseUrl() + "/engineCliente/ajax-app.php",
                params, "getLineStopDetail")
        }

        // Servizio usato per verificare gli avvisi della linea selezionata
        val result = NetworkResult()
        // A separate service instance loads notices into a fresh result; updateAlertVisibility
        // later asks it for the selected line's alerts.
        noticesService = TransitService(base, networkProvider!!)
        noticesService!!.loadNotices(result)

        // Launcher per la schermata di login
        loginLauncher = registerForActivityResult<Intent, ActivityResult>(
            StartActivityForResult()
        ) { activityResult: ActivityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK) {
                // Only a successful login re-checks the alert entry; a cancelled one leaves it as
                // it was.
                updateAlertVisibility()
            }
        }
        // The map and its button are hidden by default and shown only in map mode, where
        // getMapAsync leads to onMapReady.
        googleMapFragment.view?.visibility = View.GONE
        buttonReachStop.visibility = View.GONE
        if (showOnMap) {
            googleMapFragment.view?.visibility = View.VISIBLE
            buttonReachStop.visibility = View.VISIBLE
            MapWrapper.getMapAsync(googleMapFragment, this)
        }
        return view
    }

    /**
     * Stop details are handled in onStopsFailed, so the line callbacks do nothing here.
     */
    override fun onLinesLoaded(result: NetworkResult?, parser: TransitLinesParser?) {
    }

    override fun onResume() {
        super.onResume()
        val actionBar: ActionBar? = (activity as AppCompatActivity?)?.supportActionBar
        // The up arrow is turned off while this fragment is resumed and turned back on in onStop,
        // whatever its state was before.
        actionBar?.setDisplayHomeAsUpEnabled(false)
    }

    override fun onLinesFailed(result: NetworkResult?, parser: TransitLinesParser?) {
    }

    override fun onStop() {
        super.onStop()
        val actionBar: ActionBar? = (activity as AppCompatActivity?)?.supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onStopsLoaded(result: NetworkResult?, parser: TransitStopsParser?, event: String?) {
    }

    override fun launchLogin(precompiled: Boolean?) {
        if (activity != null) {
            val intent = Intent(activity, ActivityLogin::class.java)
            // The current user is passed under "userEntity" and the precompiled flag as given, so
            // userHolder must already exist.
            intent.putExtra("userEntity", userHolder!!.user as UserEntity?)
            intent.putExtra("precompiled", precompiled)
            loginLauncher?.launch(intent)
        }
    }

    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        // Without fine location permission the map is stored but left untouched: no location
        // layer, no camera move, no marker.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        googleMap.setMyLocationEnabled(true)
        if (nearestStop != null) {
            val location = nearestStop!!.location
            val latLng = LatLng(location.latitude, location.longitude)
            // First jumps close in on the stop at zoom 20; when a distance is known, an animated
            // move then replaces this view.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 20f))
            if (nearestStop!!.distance != null) {
                // The distance is used as a radius in metres, offset north, south, east and west,
                // so the bounds enclose a circle around the stop. With a distance of 150 the box
                // is about 300 m across, centred on the stop, drawn with 10 pixels of padding.
                val d: Double = nearestStop!!.distance!!.toDouble()
                val builder = LatLngBounds.Builder()
                builder.include(SphericalUtil.computeOffset(latLng, d, 0.0))
                builder.include(SphericalUtil.computeOffset(latLng, d, 180.0))
                builder.include(SphericalUtil.computeOffset(latLng, d, 90.0))
                builder.include(SphericalUtil.computeOffset(latLng, d, 270.0))
                val update: CameraUpdate =
                    CameraUpdateFactory.newLatLngBounds(builder.build(), 10)
                googleMap.animateCamera(update)
            }

            // Aggiungi un marker sul punto...
            val marker = this.googleMap?.addMarker(MarkerOptions().position(latLng))
            // The info window is opened right away, so the stop name shows without a tap.
            marker?.setTitle("Fermata " + nearestStop!!.stopName)
            marker?.showInfoWindow()
        }
    }

    override fun onFetchFailed(
        result: NetworkResult?,
        url: String,
        localPath: String,
        fileName: String
    ) {
    }

    override fun onStopsFailed(result: NetworkResult?, parser: TransitStopsParser?, event: String?) {
        // Both progress bars are hidden on every outcome, before the early return for a detached
        // fragment.
        progressBarRoutes.visibility = View.INVISIBLE
        progressBarTimeTables.visibility = View.INVISIBLE
        if (!showOnMap) {
            buttonAllTimes.visibility = View.VISIBLE
        }

        // The progress bars and button are updated even after detach, but dialogs and detail views
        // need a live activity.
        val fragmentActivity = activity ?: return
        // Checked in order: transport error, then parser failure, and only then the parsed stop is
        // stored and shown.
        if (result!!.error) {
            DialogUtils.showAlert(
                fragmentActivity, "Errore", result
                    .errorMessage
            )
        } else if (!parser!!.success) {
            DialogUtils.showAlert(
                fragmentActivity, "Errore", parser
                    .message
            )
        } else {
            // This is the only place stopDetails is assigned, so the detail view is filled only
            // when neither error applies.
            stopDetails = parser.stops as Stop?
            updateStopDetailsView()
        }
    }

    override fun onStopsWarning(result: NetworkResult?, parser: TransitStopsParser?, event: String?) {
    }

    /**
     * Hidden first so that a missing route, a null result or an empty stop list all end invisible;
     * shown only when the selected line has at least one stop in noticesService.
     */
    fun updateAlertVisibility() {
        layoutForAlert.visibility = View.INVISIBLE
        if (selectedRoute != null) {
            val mStops = noticesService?.findAlertsForLine(selectedRoute!!)
            if (mStops != null && mStops.size > 0) {
                layoutForAlert.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Rebuilds the header, the line list and the times list from stopDetails and selectedRoute,
     * and returns early while either the details or their trips are missing.
     */
    fun updateStopDetailsView() {
        if (stopDetails == null) {
            return
        }
        val listRoutes = stopDetails!!.trips
        if (listRoutes == null) {
            return
        }
        if (selectedRoute == null) {
            // The first trip becomes the default selection, so the title, the colours and the
            // times all refer to it.
            selectedRoute = listRoutes[0]
                as Ticket
        }

        // Imposta il titolo della visuale...
        textViewSubtitle.text = stopDetails!!.stopName
        textViewSelectedLine.text = selectedRoute!!.id
        // The provider value is read as a hex colour without the leading '#'. For example "FF0000"
        // gives a red label with white text, while a null or empty value gives a white label with
        // black text.
        if ((selectedRoute!!.provider != null) && !selectedRoute!!.provider.equals("")) {
            textViewSelectedLine.setBackgroundColor(Color.parseColor("#" + selectedRoute!!.provider))
            textViewSelectedLine.setTextColor(Color.WHITE)
        } else {
            textViewSelectedLine.setBackgroundColor(Color.WHITE)
            textViewSelectedLine.setTextColor(Color.BLACK)
        }
        // Called after the selection is final, so the alert check uses the same line the title
        // shows.
        updateAlertVisibility()

        // Se la fermata ha più di una linea, mostra l'elenco delle linee
        if (listRoutes.size > 1) {
            linesAdapter?.items = listRoutes
            linesAdapter?.selected = selectedRoute!!
            linesAdapter?.notifyDataSetChanged()

            // Posizione dell'elemento selezionato...
            var scrollPos = 0
            val lineItems = linesAdapter?.items
            if ((selectedRoute != null) && (lineItems != null)) {
                for (i in lineItems.indices) {
                    val route = lineItems[i] as Ticket
                    if (route.code == selectedRoute?.code) {
                        scrollPos = i
                        break
                    }
                }
            }
            // The scroll runs half a second later on the main thread, after the adapter has been
            // told its data changed.
            Handler(Looper.getMainLooper()).postDelayed({
                recyclerViewLines.smoothScrollToPosition(
                    scrollPos
                )
            }, 500)
        } else {
            recyclerViewLines.visibility = View.GONE
        }

        // Imposta tutti gli orari della linea selezionata..
        val times = stopDetails!!.filterByRoute(
            selectedRoute!!.code!!, true
        )
        // A null result leaves the previous list and visibility unchanged; an empty list swaps the
        // list for the no-items text.
        if (times != null) {
            timesAdapter?.items = times
            timesAdapter?.notifyDataSetChanged()
            if (times.size > 0) {
                recyclerViewTimes.visibility = View.VISIBLE
                textViewNoItems.visibility = View.INVISIBLE
            } else {
                recyclerViewTimes.visibility = View.INVISIBLE
                textViewNoItems.visibility = View.VISIBLE
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    fun showBuyMenu() {
        // Nothing opens when no line is selected or its status is 0.
        if ((selectedRoute == null) || (selectedRoute?.status == 0)) {
            return
        }
        var transaction: FragmentTransaction? = null
        val args = Bundle()
        // The buy screen receives the selected line under the "ONROUTE" key.
        args.putSerializable("ONROUTE", selectedRoute)
        val fragmentBuy = BuyTicketFragment()
        fragmentBuy.arguments = args
        // The transaction is built only with a live activity; otherwise it stays null and the safe
        // call commits nothing.
        if (this@LineStopFragment.activity != null &&
            this@LineStopFragment.activity?.getSupportFragmentManager() != null
        ) {
            transaction =
                this@LineStopFragment.activity?.getSupportFragmentManager()!!.beginTransaction()
            transaction.setCustomAnimations(
                R.anim.enter_from_left,
                R.anim.exit_to_left, 0, 0
            )
            // Replaces the full-screen container and adds the change to the back stack, so back
            // returns to this stop.
            transaction.replace(R.id.full_fragment_container, fragmentBuy, "frBuyMenu")
            transaction.addToBackStack(null)
        }
        transaction?.commit()
    }

    companion object {
        /**
         * Argument keys read in onCreate; callers must use these same constants when building the
         * bundle.
         */
        const val ARG_STOP_ID: String = "STOPID"
        const val ARG_LINE_ROUTE: String = "SELECTEDROUTE"
        const val ARG_NEAREST_STOP_SELECTED: String = "NEARESTSTOPSELECTED"
        const val ARG_SHOW_ON_MAP: String = "SHOWHONMAP"
    }
}
