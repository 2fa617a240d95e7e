/*
 * Lists the user's notifications in a RecyclerView and keeps the screen in step with the login and
 * session state. onCreateView builds an ItemAdapter with this fragment as its listener and
 * registers a launcher for ActivityLogin. It starts loadNotifications only when UserProvider
 * reports no error. loadNotifications creates a NotificationPrefsTask whose result arrives in
 * onNotificationsLoaded. That method binds the items and toggles the empty-list text, or shows the
 * server message and logs out when the session has expired. launchLogin opens ActivityLogin, and
 * onSettingsUpdated redraws the list after a successful change.
 */
package app.alerts

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import alerts.TransitService
import app.model.NetworkCallback
import network.NetworkResult
import model.UserEntity
import app.provider.ApiResponse
import app.user.UserProvider
import app.response.JsonListParser
import notifications.NotificationPrefsTask
import notifications.TripCallback
import app.ui.ItemAdapter
import app.util.DialogUtils
import push.KeyBuilder
import app.transport.backend.CallbackAdapter
import it.drasavo.AppCtpi.ActivityBase
import it.drasavo.AppCtpi.ActivityMain
import it.drasavo.AppCtpi.R
import it.drasavo.AppCtpi.UILoginAndRegistration.ActivityLogin

class NotificationsFragment : Fragment(), NetworkCallback, TripCallback {
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    lateinit var textViewNoItems: TextView
    lateinit var networkProvider: NetworkResult
    /**
     * Nullable, so the callbacks use safe calls; it is set once in onCreateView.
     */
    private var adapter: ItemAdapter? = null
    lateinit var userProvider : UserProvider
    lateinit var userNotificationProvider : NotificationPrefsTask
    /**
     * Holds the last non-null list received from the server, and stays null until the first
     * successful load.
     */
    var items: ArrayList<Any>? = null
    var noticesService: TransitService? = null
    private lateinit var loginActivityResultLauncher: ActivityResultLauncher<Intent>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val activity = activity as ActivityBase?
        activity!!.supportActionBar!!.title = "Notifiche"

        val view = inflater.inflate(R.layout.fragment_notifications, container, false)

        val activityBase = activity as ActivityBase? ?: return view

        recyclerView = view.findViewById(R.id.recyclerView)
        // Starts with an empty list so the RecyclerView can draw before the first load completes.
        val adapter = ItemAdapter(3)
        adapter.items = ArrayList<Any>()
        this.adapter = adapter
        adapter.listener = this
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter

        progressBar = view.findViewById(R.id.progressBar)
        progressBar.visibility = View.INVISIBLE
        textViewNoItems = view.findViewById(R.id.textViewNoItems)
        textViewNoItems.visibility = View.INVISIBLE

        // Registered inside onCreateView, before the fragment is started, as the Activity Result
        // API requires. Results go to a CallbackAdapter that holds this fragment.
        loginActivityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), CallbackAdapter(6, this))

        networkProvider = activityBase.networkProvider
        userProvider = UserProvider(activity, 6)
        userProvider.listener = this

        // When the user state carries an error, loading is skipped. The list then stays empty and
        // the "no items" text stays hidden until loadNotifications is called again.
        if (!userProvider.getState().error) {
            loadNotifications()
        }

        val main = (activity as ActivityMain)

        // Requires the host to be an ActivityMain with its pushRegistrar already set; otherwise
        // the cast or checkNotNull throws before the key refresh.
        checkNotNull(main.pushRegistrar)
        KeyBuilder.refresh()

        // Opts this fragment into options-menu callbacks.
        setHasOptionsMenu(true)

        return view
    }

    override fun onNotificationsLoaded(
        result: NetworkResult,
        response: JsonListParser?,
        action: String,
    ) {
        // Network callbacks can arrive after the fragment is detached; returning here avoids
        // touching views or showing dialogs without a host.
        if (activity == null) return

        progressBar.visibility = View.INVISIBLE


        if (result.error) {
            DialogUtils.showAlert(activity, "Errore", result.errorMessage())
        } else {
            if (response!!.success) {
                // Bind items
                val items = response.items
                if(items != null) {
                    this.items = items
                    adapter?.items = items
                    adapter?.notifyDataSetChanged()
                    // An empty list shows textViewNoItems and three items hide it. A null items
                    // field leaves the previous list and text unchanged.
                    textViewNoItems.visibility = if(items.size > 0) View.INVISIBLE else View.VISIBLE
                }

            } else {
                DialogUtils.showMessage(activity, response.message)
                // The server message is shown first; on an expired session the user is then logged
                // out together with the main activity's push registrar.
                if (response.sessionExpired) {
                    val main = (activity as ActivityMain)
                    userProvider.logout(main.pushRegistrar)
                }
            }
        }
    }

    override fun launchLogin(precompiled: Boolean?) {
        val intent = Intent(activity, ActivityLogin::class.java)
        // Passes the stored user and the precompiled flag, either possibly null, to ActivityLogin
        // as extras. The result comes back through the launcher registered in onCreateView.
        intent.putExtra("userEntity", userProvider.user as UserEntity?)
        intent.putExtra("precompiled", precompiled)
        loginActivityResultLauncher.launch(intent)
    }

    override fun onSettingsUpdated(
        result: NetworkResult,
        response: ApiResponse?,
        action: String,
    ) {
        if (activity == null) return
        // The list is redrawn only when both the transport result and the response report success;
        // failures are not shown here.
        if (!result.error) {
            if (response!!.success) {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    fun loadNotifications() {
        // Casts the stored user to a non-null UserEntity, so a user must exist before this is
        // called. progressBar and networkProvider must already be set by onCreateView, and each
        // call creates a new task.
        userNotificationProvider = NotificationPrefsTask(requireActivity(), networkProvider, userProvider.user as UserEntity)
        userNotificationProvider.callback = this
        progressBar.visibility = View.VISIBLE
        userNotificationProvider.load()
    }
}
