/*
 * Lists the signed-in user's passes and keeps their statuses current by polling. onCreateView
 * builds the views and adapter, loads app directives for the polling interval and asks
 * TicketRequest for the passes with this fragment as callback; onPassesResult fills the list and
 * onStatusResult merges incoming states into it. Polling is a chain: schedulePolling posts
 * QrStatusRunnable(this, 0) on pollHandler, onResume starts it and every status result schedules
 * the next run, while onPause removes pending runs and cancels the adapter's countdown timers. The
 * refresh menu item calls resetStatus, which repeats the pass request with the loading view shown.
 */
package app.qr

import android.content.Context
import android.os.BaseBundle
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.alerts.ClickHandler
import app.network.AppDirectives
import app.network.ServerResponseHandler
import app.response.JsonListParser
import app.ticket.TicketRequest
import app.tickets.TicketListAdapter
import json.JsonUtils
import androidx.appcompat.app.AppCompatActivity
import it.drasavo.AppCtpi.ActivityBase
import it.drasavo.AppCtpi.ActivityMain
import it.drasavo.AppCtpi.R
import network.NetworkResult
import model.UserEntity
import model.Pass
import passes.PassCallback
import passes.PassesResponse
import app.user.UserProvider
import app.util.DialogUtils

class QrCodeFragment : androidx.fragment.app.Fragment(), PassCallback {

    /**
     * Stays null when the activity has no networkProvider, and then no pass request is made.
     */
    @JvmField
    var qrPresenter: TicketRequest? = null
    var loginService: UserProvider? = null
    /**
     * Starts empty and backs the adapter until onPassesResult replaces both with the returned
     * items.
     */
    @JvmField
    var statusList: ArrayList<Pass>? = null
    @JvmField
    var statusAdapter: TicketListAdapter? = null
    /**
     * Source of refreshSeconds; while null, schedulePolling posts nothing, so polling never
     * starts.
     */
    var refreshConfig: AppDirectives? = null
    var emptyText: TextView? = null
    var statusRecycler: RecyclerView? = null
    @JvmField
    var actionButton: Button? = null
    var listHeader: TextView? = null
    @JvmField
    var retryCount = 0
    var loadingBar: ProgressBar? = null
    @JvmField
    var debugText: TextView? = null
    /**
     * Read from the fromOrder argument and used as qrPresenter.disabled only for the first
     * requestMyQr.
     */
    var fromOrder = false
    /**
     * Carries only the polling runs, so onPause can clear it without touching other posts.
     */
    val pollHandler = Handler(Looper.getMainLooper())
    var permissionLauncher: androidx.activity.result.ActivityResultLauncher<android.content.Intent>? = null
    var loginLauncher: androidx.activity.result.ActivityResultLauncher<android.content.Intent>? = null

    /**
     * Uses the activity's inflater rather than the given one; with no activity no items are added.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val activity = getActivity()
        val menuInflater = activity?.menuInflater
        menuInflater?.inflate(R.menu.main, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args: BaseBundle? = arguments
        if (args != null) {
            // getBoolean gives false when the key is absent.
            fromOrder = args.getBoolean("fromOrder")
        }

        val activity = getActivity() as ActivityBase?
        val actionBar = activity!!.getSupportActionBar()
        actionBar!!.setTitle("I tuoi QR")

        statusList = ArrayList()
        val rootView = inflater.inflate(R.layout.fragment_qr, container, false)

        if (getActivity() == null) return rootView

        val parentActivity = getActivity() as ActivityBase?

        permissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), QrResultCallback(this, 0) as androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>)
        // Two launchers, with QrResultCallback kinds 0 and 1, are registered on each view
        // creation, before the fragment reaches STARTED as the Activity Result API requires.
        loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), QrResultCallback(this, 1) as androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>)

        debugText = rootView.findViewById(R.id.gps_view)
        // Visibility codes are View constants, 8 GONE, 4 INVISIBLE and 0 VISIBLE; the list and
        // empty text start invisible and the spinner visible until onPassesResult.
        debugText?.setVisibility(8)

        emptyText = rootView.findViewById(R.id.no_search_result)
        emptyText?.setVisibility(4)

        listHeader = rootView.findViewById(R.id.text_count)

        val recycler = rootView.findViewById<RecyclerView?>(R.id.statusRecycler)
        statusRecycler = recycler
        if (recycler != null) {
            val adapter = TicketListAdapter(requireActivity(), statusList!!)
            statusAdapter = adapter
            adapter.fragment = this

            val localRecycler = statusRecycler
            if (localRecycler != null) {
                // Orientation 1 is vertical, not reversed.
                val layoutManager = LinearLayoutManager(context, 1, false)
                localRecycler.setLayoutManager(layoutManager)
                localRecycler.setAdapter(adapter)
            }
            recycler.setVisibility(4)
        }

        loadingBar = rootView.findViewById(R.id.progressBar)
        loadingBar?.setVisibility(0)

        actionButton = rootView.findViewById(R.id.myQrButton)
        actionButton!!.setOnClickListener(ClickHandler(8, this))

        val handler = Handler(Looper.getMainLooper())
        val refreshTask = QrStatusRunnable(this, 1)
        handler.postDelayed(refreshTask, 2000L)

        loginService = UserProvider(requireContext(), 6)
        val provider = parentActivity!!.networkProvider
        if (provider != null) {
            // Read once here from a fresh NetworkResult; its refreshSeconds sets the gap between
            // polls.
            val result = ServerResponseHandler(requireContext(), provider, 0).getAppDirectives(NetworkResult())
            refreshConfig = result

            qrPresenter = TicketRequest(parentActivity, provider)
            qrPresenter?.callback = this
            // disabled is true during this first request only when opened from an order, and false
            // afterwards.
            qrPresenter?.disabled = fromOrder

            qrPresenter?.requestMyQr(loginService!!.user as UserEntity)
            qrPresenter?.disabled = false
        }

        // 0 is PERMISSION_GRANTED; otherwise fine location is requested through the activity, so
        // the answer goes to the activity rather than to this fragment.
        if (androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), "android.permission.ACCESS_FINE_LOCATION") != 0) {
            val permission = arrayOf("android.permission.ACCESS_FINE_LOCATION")
            androidx.core.app.ActivityCompat.requestPermissions(requireActivity(), permission, 23)
        }

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
        return rootView
    }

    override fun onListResult(result: NetworkResult, parser: JsonListParser?, tag: String?) {
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Any other item returns false so the activity or other fragments can handle it.
        if (id != R.id.ac_refresh) {
            return false
        } else {
            resetStatus()
            return true
        }
    }

    /**
     * Stops polling, cancels every per-item countdown and empties the map. The 2 s task posted in
     * onCreateView uses another handler and is not removed here.
     */
    override fun onPause() {
        super.onPause()
        pollHandler.removeCallbacksAndMessages(null)

        val adapter = statusAdapter
        if (adapter != null) {
            val timers = adapter.countdownTimers
            for ((_, timer) in timers) {
                (timer as CountDownTimer).cancel()
            }
            timers.clear()
        }

        val current = getActivity() as AppCompatActivity?
        if (current != null && current.getSupportActionBar() != null) {
            val act = getActivity() as AppCompatActivity
            val actionBar = act.getSupportActionBar()
            // onResume turns it back on, so the up arrow shows only while this fragment is
            // resumed.
            actionBar!!.setDisplayHomeAsUpEnabled(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row after onPause emptied countdownTimers.
        statusAdapter!!.notifyDataSetChanged()

        JsonUtils.logTo(debugText, "Riattivo loop http")
        // Restarts the poll chain that onPause cut.
        schedulePolling()

        val current = getActivity() as AppCompatActivity?
        if (current != null && current.getSupportActionBar() != null) {
            val act = getActivity() as AppCompatActivity
            val actionBar = act.getSupportActionBar()
            actionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onStatusResult(result: NetworkResult, response: PassesResponse?, tag: String?) {
        JsonUtils.logTo(debugText, "MYQR-RICEVUTO ")
        // Scheduled before any check, so an error or failed response still keeps polling going.
        schedulePolling()

        if (result.error) return
        if (!response!!.success) return

        val adapter = statusAdapter ?: return
        // A null status array throws UninitializedPropertyAccessException instead of being
        // skipped.
        val arrayOfStatus = response.arrayOfStatus
            ?: throw UninitializedPropertyAccessException("lateinit property arrayOfStatus has not been initialized")

        if (arrayOfStatus.size == 0 || adapter.items.size == 0) return

        // selectionMode works here as a changed flag: reset to false, set when any pass gets a new
        // state, and read at the end to decide whether to re-sort and redraw.
        adapter.selectionMode = false
        val size = arrayOfStatus.size
        for (i in 0 until size) {
            val items = adapter.items
            val filtered = ArrayList<Pass>()
            for (item in items) {
                // An update applies only when its serial matches exactly one item; zero or several
                // matches are skipped.
                if (item.serialNumber == arrayOfStatus[i].serial) {
                    filtered.add(item)
                }
            }

            if (filtered.size == 1) {
                // A pass without a status counts as state 0. E.g. items A (state 1) and B (no
                // status): an update for A with state 2 replaces A's status and sets the flag,
                // while one for B with state 0 changes nothing.
                val statusVal = filtered[0].status?.state ?: 0
                if (statusVal != arrayOfStatus[i].state) {
                    filtered[0].status = arrayOfStatus[i]
                    adapter.selectionMode = true
                }
            }
        }

        if (adapter.selectionMode) {
            adapter.reorderByStatus()
            adapter.notifyDataSetChanged()
        }
    }

    fun schedulePolling() {
        // Does nothing while isAdded is false.
        if (!isAdded) return

        val config = refreshConfig
        if (config != null) {
            // E.g. refreshSeconds 30 gives a 30000 ms delay; the chain continues only because
            // onStatusResult and onResume call this again.
            val delayMs = config.refreshSeconds * 1000
            pollHandler.postDelayed(QrStatusRunnable(this, 0), delayMs.toLong())
        }
    }

    override fun onPassesResult(result: NetworkResult, response: PassesResponse?, tag: String?) {
        if (getActivity() == null) return

        // The spinner hides and the list shows before any check, so they switch even on errors.
        val bar = loadingBar
        bar!!.setVisibility(4)

        val recycler = statusRecycler
        recycler!!.setVisibility(0)

        if (result.error) {
            DialogUtils.showAlert(getActivity(), "Errore", result.errorMessage())
            return
        }

        if (!response!!.success) {
            DialogUtils.showMessage(getActivity(), response.message)
            // On an expired session the user is also logged out with the activity's pushRegistrar
            // after the message.
            if (response.sessionExpired) {
                val service = loginService
                val act = getActivity() as ActivityMain
                service!!.logout(act.pushRegistrar)
            }
            return
        }

        val arrayOfStatus = response.items
        if (arrayOfStatus != null) {
            // statusList and adapter.items both take the new list, replacing the one created in
            // onCreateView.
            statusList = arrayOfStatus
            val adapter = statusAdapter
            if (adapter != null) {
                adapter.items = arrayOfStatus
                adapter.reorderByStatus()
                adapter.notifyDataSetChanged()
            }

            // With items, the header shows and the empty text hides; with none, header and list
            // hide and the empty text shows. A null list leaves all three as they were.
            if (arrayOfStatus.size > 0) {
                listHeader!!.setVisibility(0)
                emptyText?.setVisibility(4)
            } else {
                listHeader!!.setVisibility(4)
                statusRecycler?.setVisibility(4)
                emptyText?.setVisibility(0)
            }
        }
    }

    /**
     * Puts the views back into the loading state of onCreateView and repeats the pass request with
     * disabled true for that call only; onPassesResult later reverses the views.
     */
    fun resetStatus() {
        statusRecycler?.setVisibility(4)
        loadingBar?.setVisibility(0)
        retryCount = 0

        val presenter = qrPresenter
        if (presenter != null) {
            presenter.disabled = true
            presenter.requestMyQr(loginService!!.user as UserEntity)
            presenter.disabled = false
        }
    }
}
