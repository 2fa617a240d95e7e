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
import androidx.fragment.app.M_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.alerts.ClickHandler
import app.network.LoginCallback
import app.network.ServerResponseHandler
import app.response.JsonListParser
import app.ticket.TicketRequest
import app.tickets.TicketListAdapter
import debug.JsonUtils
import h.l_2
import it.drasavo.AppCtpi.ActivityBase
import it.drasavo.AppCtpi.ActivityMain
import it.drasavo.AppCtpi.R
import model.NetworkResult
import model.UserEntity
import passes.Pass
import passes.PassCallback
import passes.PassesResponse
import session.UserProvider
import util.DialogUtils

class QrCodeFragment : androidx.fragment.app.v_2(), PassCallback {

    var qrPresenter: TicketRequest? = null
    var loginService: UserProvider? = null
    var statusList: ArrayList<Pass>? = null
    var statusAdapter: TicketListAdapter? = null
    var refreshConfig: LoginCallback? = null
    var emptyText: TextView? = null
    var statusRecycler: RecyclerView? = null
    var actionButton: Button? = null
    var listHeader: TextView? = null
    var retryCount = 0
    var loadingBar: ProgressBar? = null
    var debugText: TextView? = null
    var fromOrder = false
    val pollHandler = Handler(Looper.getMainLooper())
    var permissionLauncher: androidx.fragment.app.p_2? = null
    var loginLauncher: androidx.fragment.app.p_2? = null

    override fun T(menu: Menu, inflater: MenuInflater) {
        val activity = D()
        val menuInflater = activity?.menuInflater
        menuInflater?.inflate(R.menu.main, menu)
    }

    override fun U(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args: BaseBundle? = m
        if (args != null) {
            // fromOrder stays false without arguments; it only forces the first request.
            fromOrder = args.getBoolean("fromOrder")
        }

        val activity = D() as ActivityBase?
        val actionBar = activity!!.getSupportActionBar()
        actionBar!!.u("I tuoi QR")

        statusList = ArrayList()
        val rootView = inflater.inflate(R.layout.fragment_qr, container, false)

        // Returns the bare view before any list, launcher or request is set up.
        if (D() == null) return rootView

        val parentActivity = D() as ActivityBase?

        permissionLauncher = k0(M_2(3), QrResultCallback(this, 0)) as androidx.fragment.app.p_2
        loginLauncher = k0(M_2(3), QrResultCallback(this, 1)) as androidx.fragment.app.p_2

        debugText = rootView.findViewById(R.id.gps_view)
        debugText?.setVisibility(8)

        emptyText = rootView.findViewById(R.id.no_search_result)
        emptyText?.setVisibility(4)

        listHeader = rootView.findViewById(R.id.text_count)

        val recycler = rootView.findViewById<RecyclerView?>(R.id.statusRecycler)
        statusRecycler = recycler
        if (recycler != null) {
            val adapter = TicketListAdapter(D() as Context, statusList!!)
            statusAdapter = adapter
            adapter.filter = this

            val localRecycler = statusRecycler
            if (localRecycler != null) {
                val layoutManager = LinearLayoutManager(1)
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

        loginService = UserProvider(D(), 6)
        val provider = parentActivity!!.networkProvider
        if (provider != null) {
            val result = ServerResponseHandler(m0(), provider, 0).getAppDirectives(NetworkResult())
            refreshConfig = result

            qrPresenter = TicketRequest(parentActivity, provider)
            qrPresenter?.callback = this
            // forceRefresh holds only for this one request and is cleared right after, so later
            // requests do not force.
            qrPresenter?.forceRefresh = fromOrder

            qrPresenter?.requestMyQr(loginService!!.currentUser as UserEntity)
            qrPresenter?.forceRefresh = false
        }

        // When the check does not return 0, location is requested with request code 23.
        if (E.f_2.a(m0(), "android.permission.ACCESS_FINE_LOCATION") != 0) {
            val permission = arrayOf("android.permission.ACCESS_FINE_LOCATION")
            D.f_2.d(l0(), permission, 23)
        }

        q0()
        return rootView
    }

    override fun onListParsed(result: NetworkResult, parser: JsonListParser?, tag: String?) {
    }

    override fun b0(item: MenuItem): Boolean {
        val id = item.itemId
        if (id != R.id.ac_refresh) {
            return false
        } else {
            resetStatus()
            return true
        }
    }

    /**
     * Stops polling, cancels every per-item countdown and empties the map. The 2 s task posted in
     * U uses another handler and is not removed here.
     */
    override fun c0() {
        L = true
        pollHandler.removeCallbacksAndMessages(null)

        val adapter = statusAdapter
        if (adapter != null) {
            val timers = adapter.countdownTimers
            for ((_, timer) in timers) {
                (timer as CountDownTimer).cancel()
            }
            timers.clear()
        }

        val p1 = D() as l_2?
        if (p1 != null && p1.getSupportActionBar() != null) {
            val act = D() as l_2
            val sb = act.getSupportActionBar()
            sb!!.q(false)
        }
    }

    override fun d0() {
        L = true
        statusAdapter!!.f()

        JsonUtils.log(debugText, "Riattivo loop http")
        schedulePolling()

        val p1 = D() as l_2?
        if (p1 != null && p1.getSupportActionBar() != null) {
            val act = D() as l_2
            val sb = act.getSupportActionBar()
            sb!!.q(true)
        }
    }

    /**
     * The next poll is scheduled before the result is checked, so polling continues after an error
     * or a failed response.
     */
    override fun onStatusReceived(result: NetworkResult, response: PassesResponse?, tag: String?) {
        JsonUtils.log(debugText, "MYQR-RICEVUTO ")
        schedulePolling()

        if (result.isError) return
        if (!response!!.isSuccess) return

        val adapter = statusAdapter ?: return
        val arrayOfStatus = response.arrayOfStatus
            ?: throw UninitializedPropertyAccessException("lateinit property arrayOfStatus has not been initialized")

        // There is nothing to merge when either list is empty.
        if (arrayOfStatus.size == 0 || adapter.items.size == 0) return

        // selectionMode serves as a changed flag. It is reset here and set only when some status
        // code differs. Example: an item with passId 5 and status 1 gets an incoming status 2, so
        // it is replaced and the list is reordered.
        adapter.selectionMode = false
        val size = arrayOfStatus.size
        for (i in 0 until size) {
            val items = adapter.items
            val filtered = ArrayList<Pass>()
            for (item in items) {
                if (item.passId == arrayOfStatus[i].passId) {
                    filtered.add(item)
                }
            }

            // Only unique matches are updated. A passId that appears zero times, or two or more
            // times, in items is skipped.
            if (filtered.size == 1) {
                // A missing status counts as code 0, so an incoming 0 is not a change.
                val statusVal = filtered[0].status?.statusCode ?: 0
                if (statusVal != arrayOfStatus[i].statusCode) {
                    filtered[0].status = arrayOfStatus[i]
                    adapter.selectionMode = true
                }
            }
        }

        if (adapter.selectionMode) {
            adapter.reorderByStatus()
            adapter.f()
        }
    }

    fun schedulePolling() {
        // Does nothing while L() is false.
        if (!L()) return

        val config = refreshConfig
        if (config != null) {
            // Example: refreshSeconds 30 gives 30000 ms. Without refreshConfig no poll is posted.
            val delayMs = config.refreshSeconds * 1000
            pollHandler.postDelayed(QrStatusRunnable(this, 0), delayMs.toLong())
        }
    }

    override fun onPassesLoaded(result: NetworkResult, response: PassesResponse?, tag: String?) {
        if (D() == null) return

        val bar = loadingBar
        // The loading bar is hidden and the list shown before the result is checked, so an error
        // also ends loading.
        bar!!.setVisibility(4)

        val recycler = statusRecycler
        recycler!!.setVisibility(0)

        if (result.isError) {
            DialogUtils.showAlert(D(), "Errore", result.errorMessage())
            return
        }

        if (!response!!.isSuccess) {
            DialogUtils.showMessage(D(), response.message)
            // The message is shown first, then the session is reset through the activity's
            // pushRegistrar.
            if (response.sessionExpired) {
                val service = loginService
                val act = D() as ActivityMain
                service!!.resetSession(act.pushRegistrar)
            }
            return
        }

        val arrayOfStatus = response.arrayOfStatus
        if (arrayOfStatus != null) {
            // The adapter and statusList share this same list instance.
            statusList = arrayOfStatus
            val adapter = statusAdapter
            if (adapter != null) {
                adapter.items = arrayOfStatus
                adapter.reorderByStatus()
                adapter.f()
            }

            if (arrayOfStatus.size > 0) {
                listHeader!!.setVisibility(0)
            } else {
                // An empty result hides the header and list and shows emptyText.
                listHeader!!.setVisibility(4)
                statusRecycler?.setVisibility(4)
                emptyText?.setVisibility(0)
            }
        }
    }

    /**
     * The list stays hidden until onPassesLoaded shows it again.
     */
    fun resetStatus() {
        statusRecycler?.setVisibility(4)
        loadingBar?.setVisibility(0)
        retryCount = 0

        val presenter = qrPresenter
        if (presenter != null) {
            presenter.forceRefresh = true
            presenter.requestMyQr(loginService!!.currentUser as UserEntity)
            presenter.forceRefresh = false
        }
    }
}
