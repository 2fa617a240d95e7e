/*
 * Finds transit stops near the device and shows them in a RecyclerView. init wires a
 * TransitService and a StopListAdapter to this presenter, and creates a FusedLocationClient only
 * when fine location is granted and location is enabled. startLocationUpdates shows a waiting
 * state, subscribes to high-accuracy fixes and posts two NearestStopsTask runnables.
 * requestNearbyStops needs userLocation and either serves the saved getNearestStops result or
 * sends a network request, guarded by the loading flag. Results reach onStopsLoaded, which keeps
 * all stops; loadNearbyStops then filters them by widening radius, and updateStopsList hands the
 * filtered list to the adapter and posts a DelayedAction a second later.
 */
package app.nearest

import alerts.TransitService
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.os.WorkSource
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.alerts.MainFragment
import app.alerts.LocationCallbackHandler
import app.provider.ProviderBase
import app.transit.TransitLinesParser
import app.transit.TransitParseListener
import app.transit.TransitStopsParser
import app.ui.StopListAdapter
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.Priority
import locationapi.LocationPriority
import app.sorting.ItemComparator
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import fusedlocation.FusedLocationClient
import it.drasavo.AppCtpi.UINearest.NonScrollingLayoutManager
import network.NetworkResult
import session.DelayedAction
import transit.Stop
import util.RequestBuilder
import kotlin.math.max
import kotlin.math.min

class NearestStopsPresenter(
    context: FragmentActivity,
    networkProvider: NetworkResult,
    val layoutNear: View,
    val progressBar: ProgressBar,
    val waitingText: TextView,
    titleText: TextView,
    val stopsRecycler: RecyclerView
) : TransitParseListener {

    /**
     * Both this and uiHandler post to the main looper; startLocationUpdates puts one
     * NearestStopsTask on each.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Every stop from the last successful getNearestStops result; filterStopsWithin writes a
     * distance into each of them on every pass.
     */
    var nearbyStops: ArrayList<Stop>? = null
    /**
     * Cleared and refilled in place by filterStopsWithin and handed to stopsAdapter by
     * updateStopsList, so the adapter's list changes whenever a new filter pass runs.
     */
    @JvmField
    var filteredStops: ArrayList<Stop>? = null
    val stopsApi: TransitService
    val stopsAdapter: StopListAdapter
    /**
     * Created in init only when fine location is granted and location is enabled at that moment;
     * while null, startLocationUpdates does nothing.
     */
    @JvmField var locationClient: FusedLocationClient? = null
    /**
     * While null, requestNearbyStops returns at once and filterStopsWithin does not refill
     * filteredStops.
     */
    @JvmField
    var userLocation: Location? = null
    var loading = false
    @JvmField
    val uiHandler = Handler(Looper.getMainLooper())
    @JvmField
    var initialized = true
    @JvmField var stopsListener: MainFragment? = null

    @JvmField
    val locationCallback = LocationCallbackHandler(1, this)

    /**
     * stopsApi.listener is the object the saved-result path in requestNearbyStops reports to, so
     * setting it to this routes those results into onStopsLoaded; the panel starts hidden.
     */
    init {
        stopsApi = TransitService(context as android.content.Context, networkProvider)
        stopsApi.listener = this
        stopsAdapter = StopListAdapter()
        stopsAdapter.stops = ArrayList()
        stopsAdapter.listener = this
        stopsRecycler.setLayoutManager(NonScrollingLayoutManager(1))
        stopsRecycler.setAdapter(stopsAdapter)
        layoutNear.setVisibility(View.GONE)
        if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            val locationMgr = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (LocationManagerCompat.isLocationEnabled(locationMgr)) {
                locationClient = FusedLocationClient(context)
            }
        }
    }

    /**
     * Line results are not used here; the empty bodies only satisfy TransitParseListener.
     */
    override fun onLinesLoaded(result: NetworkResult, parser: TransitLinesParser?) {
    }

    override fun onLinesFailed(result: NetworkResult, parser: TransitLinesParser?) {
    }

    fun requestNearbyStops() {
        // loading is set only while a request is sent and cleared in onStopsLoaded, so a call made
        // before a result arrives is ignored.
        if (this.loading) return
        var loc = this.userLocation
        if (loc == null) return

        // When not connected, loading stays false and the method ends with no request and no
        // callback.
        this.loading = this.stopsApi.networkProvider.connected
        val userLat = loc.getLatitude()
        val userLong = loc.getLongitude()

        if (this.stopsApi.networkProvider.connected) {
            // Temporarily use a timeout of 9 while checking the cache
            val originalTimeout = this.stopsApi.timeoutMinutes
            this.stopsApi.timeoutMinutes = 9
            // Only this isStale call sees the 9, since both branches put originalTimeout back
            // first; when it returns true, stops come from the saved getNearestStops string
            // instead of the network.
            if (this.stopsApi.isStale(this.stopsApi.providerInfo.stopsUpdatedAt)) {
                this.stopsApi.timeoutMinutes = originalTimeout
                val result = NetworkResult()
                var cachedPayload = this.stopsApi.readString("getNearestStops")
                // An empty saved string becomes an error result with a null parser, which
                // onStopsLoaded returns on before it touches the parser.
                if (cachedPayload != "") {
                    val stopsParser = TransitStopsParser(result, cachedPayload)
                    // The call is direct, so onStopsLoaded runs and clears loading before this
                    // method returns.
                    var listener = this.stopsApi.listener as TransitParseListener?
                    if (listener != null) {
                        listener.onStopsLoaded(result, stopsParser, "getNearestStops")
                    }
                } else {
                    result.error = true
                    result.errorMessage = "Nessuna fermata."
                    val listener = this.stopsApi.listener as TransitParseListener?
                    listener?.onStopsLoaded(result, null, "getNearestStops")
                }
            } else {
                this.stopsApi.timeoutMinutes = originalTimeout
                // The reply goes to stopsApi as the request's listener; loading stays true until
                // onStopsLoaded clears it.
                val request = RequestBuilder(3)
                request.listener = this.stopsApi
                val parameters = HashMap<String, String>()
                parameters["op"] = "getNearestStops"
                // Coordinates are sent as Double.toString text, e.g. 45.4642 becomes "45.4642".
                parameters["userLat"] = userLat.toString()
                parameters["userLong"] = userLong.toString()
                // Signing happens after op, userLat and userLong are in the map and before send.
                this.stopsApi.signRequest("748", parameters)
                request.send("${ProviderBase.getBaseUrl()}/engineCliente/ajax-app.php", parameters, "getNearestStops")
            }
        }
    }

    fun startLocationUpdates() {
        if (this.locationClient != null) {
            LocationPriority.validate(Priority.PRIORITY_HIGH_ACCURACY)
            // Asks for high-accuracy fixes every 2000 ms with no distance filter and no end:
            // min(2000, 2000) and max(0, 2000) both give 2000, and duration and update count are
            // set to their maximums.
            val locationRequest = LocationRequest.Builder(
                Priority.PRIORITY_HIGH_ACCURACY,
                2000L,
            ).setMinUpdateIntervalMillis(min(2000L, 2000L))
                .setMaxUpdateDelayMillis(max(0L, 2000L))
                .setDurationMillis(Long.MAX_VALUE)
                .setMaxUpdates(Int.MAX_VALUE)
                .setMinUpdateDistanceMeters(0.0f)
                .setWaitForAccurateLocation(true)
                .setMaxUpdateAgeMillis(2000L)
                .setGranularity(0)
                .build()
            // Waiting state: panel, text and spinner on, list off; onStopsLoaded hides text and
            // spinner, and updateStopsList shows the list when it has stops.
            layoutNear.setVisibility(View.VISIBLE)
            waitingText.setVisibility(View.VISIBLE)
            progressBar.setVisibility(View.VISIBLE)
            stopsRecycler.setVisibility(View.GONE)
            // Fixes are delivered to locationCallback, which was built with this presenter.
            this.locationClient!!.requestLocationUpdates(locationRequest, this.locationCallback)
            // Both handlers wrap the main looper, so this task always runs before waitingTask.
            val stopsTask: Runnable = NearestStopsTask(this, 0)
            this.mainHandler.post(stopsTask)
            val waitingTask: Runnable = NearestStopsTask(this, 1)
            this.uiHandler.post(waitingTask)
        }
    }

    /**
     * loading is cleared and the waiting views hidden before any check, so an error or
     * unsuccessful parse also ends the wait.
     */
    override fun onStopsLoaded(result: NetworkResult, parser: TransitStopsParser?, tag: String?) {
        this.loading = false
        progressBar.setVisibility(View.GONE)
        waitingText.setVisibility(View.GONE)
        if (result.error) return
        if (!parser!!.success) return
        // Replaces the previous stop set entirely; it is matched against userLocation only in
        // loadNearbyStops.
        this.nearbyStops = parser.stops as ArrayList<Stop>
        this.loadNearbyStops()
    }

    fun loadNearbyStops() {
        // Widen the radius (meters) until some stops are found
        val firstRadius = 100.0
        // E.g. with stops at 150 m and 250 m: 100 finds none, 200 keeps the 150 m stop and the 300
        // pass is skipped; if even 300 finds none, updateStopsList runs with an empty list and
        // hides the panel.
        filterStopsWithin(firstRadius)
        if (filteredStops == null || filteredStops!!.size == 0) {
            var secondRadius = 200.0
            filterStopsWithin(secondRadius)
            if (filteredStops == null || filteredStops!!.size == 0) {
                val lastRadius = 300.0
                filterStopsWithin(lastRadius)
                this.updateStopsList()
            } else {
                this.updateStopsList()
            }
        } else {
            this.updateStopsList()
        }
    }

    /**
     * Distance comes from Location.distanceTo in meters and the test is strict, so a stop exactly
     * at the radius is left out.
     */
    fun filterStopsWithin(radius: Double) {
        val loc = this.userLocation
        if (loc != null) {
            if (filteredStops == null) {
                filteredStops = ArrayList()
            } else {
                (filteredStops as ArrayList<Stop>).clear()
            }
            if (nearbyStops != null) {
                for (stop in nearbyStops!!) {
                    val stopLoc = Location("")
                    stopLoc.setLatitude(stop.location.latitude)
                    stopLoc.setLongitude(stop.location.longitude)
                    val distance = stopLoc.distanceTo(loc).toDouble()
                    // Set on every stop, kept or not, so all of nearbyStops carry the distance
                    // from the latest pass.
                    stop.distance = distance
                    if (distance < radius) {
                        (filteredStops as ArrayList<Stop>).add(stop)
                    }
                }
            }
        }
        val count = filteredStops!!.size
        // Sorted with ItemComparator(6) only when there are two or more stops.
        if (count > 1) {
            val byDistance = ItemComparator(6)
            (filteredStops as MutableList<Stop>).sortWith(byDistance)
        }
    }

    override fun onStopsWarning(result: NetworkResult, parser: TransitStopsParser?, tag: String?) {
    }

    override fun onStopsFailed(result: NetworkResult, parser: TransitStopsParser?, tag: String?) {
    }

    override fun onFetchFailed(result: NetworkResult, url: String, localPath: String, fileName: String) {
    }

    fun updateStopsList() {
        // Reset first so that a null filteredStops leaves the adapter with an empty list rather
        // than the previous one.
        stopsAdapter.stops = ArrayList()
        val list = filteredStops
        if (list != null) {
            if (list.size > 0) {
                stopsRecycler.setVisibility(View.VISIBLE)
                layoutNear.setVisibility(View.VISIBLE)
            } else {
                // An empty result hides the whole panel; stopsRecycler's own visibility is left as
                // it was.
                layoutNear.setVisibility(View.GONE)
            }
            stopsAdapter.stops = list
        }
        stopsAdapter.notifyDataSetChanged()
        // DelayedAction(17, this) runs one second after each refresh on a new main-looper Handler,
        // which neither mainHandler nor uiHandler can remove.
        Handler(Looper.getMainLooper()).postDelayed(
            DelayedAction(17, this), 1000L
        )
    }
}

// Stop coordinates are floats; Location takes doubles.
private fun Location.setLatitude(latitude: Float) = setLatitude(latitude.toDouble())
private fun Location.setLongitude(longitude: Float) = setLongitude(longitude.toDouble())
