package app.alerts

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.M_2
import androidx.fragment.app.p_2
import androidx.fragment.app.v_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import alerts.TransitService
import app.model.NetworkCallback
import app.model.NetworkResult
import app.model.UserEntity
import app.provider.ApiResponse
import app.provider.UserProvider
import app.response.JsonListParser
import app.task.NotificationPrefsTask
import app.task.TripCallback
import app.ui.ItemAdapter
import app.util.DialogUtils
import app.util.KeyBuilder
import app.transport.backend.CallbackAdapter
import it.drasavo.AppCtpi.ActivityBase
import it.drasavo.AppCtpi.ActivityMain
import it.drasavo.AppCtpi.R
import it.drasavo.AppCtpi.UILoginAndRegistration.ActivityLogin

/**
 * Shows the signed-in user's notifications. The list loads only when the session needs no login.
 * Results and settings updates arrive through the callbacks below.
 */
class NotificationsFragment : v_2(), NetworkCallback, TripCallback {
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var textViewNoItems: TextView
    private lateinit var networkProvider: NetworkResult
    private var adapter: ItemAdapter? = null
    private lateinit var userProvider : UserProvider
    private lateinit var userNotificationProvider : NotificationPrefsTask
    private var items: ArrayList<Any>? = null
    private var applicationStatusProvider: TransitService? = null
    private lateinit var loginActivityResultLauncher: p_2

    override fun U(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val activity = D() as ActivityBase?
        activity!!.supportActionBar!!.u("Notifiche")

        val view = inflater.inflate(R.layout.fragment_notifications, container, false)

        val activityBase = D() as ActivityBase? ?: return view

        recyclerView = view.findViewById(R.id.recyclerView)
        val adapter = ItemAdapter(3)
        adapter.items = ArrayList()
        this.adapter = adapter
        adapter.listener = this
        recyclerView.layoutManager = LinearLayoutManager(D())
        recyclerView.adapter = adapter

        progressBar = view.findViewById(R.id.progressBar)
        progressBar.visibility = View.INVISIBLE
        textViewNoItems = view.findViewById(R.id.textViewNoItems)
        textViewNoItems.visibility = View.INVISIBLE

        // Registered while the view is created, so openLogin can launch the login screen through
        // it later.
        loginActivityResultLauncher = k0(M_2(3), CallbackAdapter(6, this)) as p_2;

        networkProvider = activityBase.networkProvider
        userProvider = UserProvider(D(), 6)
        userProvider.listener = this

        // When the session needs a login, nothing is requested, and the list, spinner and empty
        // label all stay hidden.
        if (!userProvider.checkSession().needsLogin) {
            loadNotifications()
        }

        val main = (D() as ActivityMain)

        checkNotNull(main.pushRegistrar)
        KeyBuilder.refresh()

        q0()

        return view
    }

    override fun onNotificationsLoaded(
        result: NetworkResult,
        response: JsonListParser?,
        action: String,
    ) {
        // Results can arrive after the fragment has lost its host. With no host, the UI is left
        // alone.
        if (D() == null) return

        progressBar.visibility = View.INVISIBLE


        if (result.hasError) {
            DialogUtils.showAlert(D(), "Errore", result.errorMessage())
        } else {
            if (response!!.success) {
                // Bind items
                val items = response.items
                // A success with a null item list keeps the previous items and the empty label as
                // they were.
                if(items != null) {
                    this.items = items
                    adapter?.items = items
                    adapter?.f()
                    // The empty label appears only when the list has zero items.
                    textViewNoItems.visibility = if(items.size > 0) View.INVISIBLE else View.VISIBLE
                }

            } else {
                DialogUtils.showMessage(D(), response.message)
                // An expired session logs the user out after the server message is shown.
                if (response.sessionExpired) {
                    val main = (D() as ActivityMain)
                    userProvider.logout(main.pushRegistrar)
                }
            }
        }
    }

    override fun openLogin(isOpen: Boolean?) {
        val intent = Intent(D(), ActivityLogin::class.java)
        // The login screen receives the current user and the flag passed in here.
        intent.putExtra("userEntity", userProvider.user as UserEntity?)
        intent.putExtra("precompiled", isOpen)
        loginActivityResultLauncher.a(intent)
    }

    override fun onSettingsUpdated(
        result: NetworkResult,
        response: ApiResponse?,
        action: String,
    ) {
        if (D() == null) return
        if (!result.hasError) {
            if (response!!.success) {
                // The items are unchanged; the adapter is only redrawn after a successful update.
                adapter?.f()
            }
        }
    }

    private fun loadNotifications() {
        // A new task is built on each load, and it needs a stored user.
        userNotificationProvider = NotificationPrefsTask(l0(), networkProvider, userProvider.user as UserEntity)
        userNotificationProvider.notificationListener = this
        progressBar.visibility = View.VISIBLE
        userNotificationProvider.load()
    }
}
