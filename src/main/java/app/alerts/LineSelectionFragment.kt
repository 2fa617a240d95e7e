/*
 * Shows a sheet dialog that lists lines with the user's current route selections, and updates
 * those selections when a subscription update arrives. onCreateView finds the views and builds a
 * NotificationPrefsTask for the stored user, with this fragment as its callback. It then fills a
 * MultiTypeAdapter from the data source handed in earlier through setLineDataSource.
 * onSubscriptionsUpdate later replaces the adapter's selection with the routeIds carried by the
 * response. setLineDataSource has to be called before the view is created, otherwise the lists
 * start empty.
 */
package app.alerts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import network.NetworkResult
import model.UserEntity
import app.network.LoginResponse
import app.user.UserProvider
import app.notifications.NotificationPrefsListener
import app.qr.HomeFragment
import notifications.NotificationPrefsTask
import app.ui.MultiTypeAdapter
import app.util.DialogUtils
import app.keys.LineSubscriptions
import com.google.android.material.tabs.TabLayout
import it.drasavo.AppCtpi.ActivityBase
import it.drasavo.AppCtpi.ActivityMain
import it.drasavo.AppCtpi.R
import ui.SheetDialogFragment

class LineSelectionFragment : SheetDialogFragment(), NotificationPrefsListener {
    lateinit var tabLines : TabLayout
    private lateinit var recyclerViewLines : RecyclerView
    lateinit var progressBar: ProgressBar
    /**
     * Null until setLineDataSource runs, and onCreateView reads it only once, so a source set
     * after the view exists never reaches the adapter.
     */
    private var lineDataSource: HomeFragment? = null
    lateinit var lineProvider : NotificationPrefsTask
    private lateinit var networkProvider : NetworkResult
    lateinit var adapterForNotificationRoadConfig : MultiTypeAdapter
    @JvmField var lines = ArrayList<Any>()
    private var selectedRouteIds = ArrayList<Any>()
    @JvmField var selectedLines = ArrayList<Any>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_lines, container, false)

        // Null when the fragment has no host. In that case only the inflated layout is returned
        // and none of the lateinit fields below are assigned.
        val parent = activity as ActivityBase?

        tabLines = view.findViewById<TabLayout>(R.id.tabLines);
        recyclerViewLines = view.findViewById(R.id.recyclerViewLines)
        progressBar = view.findViewById(R.id.progressBar)

        if (parent != null) {
            progressBar.visibility = View.INVISIBLE

            networkProvider = parent.networkProvider

            val userProvider = UserProvider(parent, 6)
            // With no stored user the view is returned here, leaving lineProvider, the adapter and
            // the tab listener unset.
            val userEntity = userProvider.user as UserEntity? ?: return view
            lineProvider = NotificationPrefsTask(parent, networkProvider, userEntity)
            // The task reports back through this fragment's NotificationPrefsListener methods.
            lineProvider.callback = this

            lineDataSource?.let { dataSource ->
                lines = dataSource.getItemsByType(1)

                selectedLines = dataSource.getItemsByType(2)

                // Falls back to an empty list when there are no subscriptions or no routeIds, so
                // no row starts out selected.
                selectedRouteIds = (dataSource.subscriptions?.routeIds as ArrayList<Any>?) ?: ArrayList()
            }

            // Adapter
            adapterForNotificationRoadConfig = MultiTypeAdapter(
                1
            ).apply {
                items = lines
                selected = selectedRouteIds
                kind = this@LineSelectionFragment
            }

            // Recycler
            recyclerViewLines.layoutManager = LinearLayoutManager(parent)
            recyclerViewLines.adapter = adapterForNotificationRoadConfig

            // Tab changes are forwarded to a TabSelectionListener that holds this fragment.
            tabLines.addOnTabSelectedListener(TabSelectionListener(2, this))

            // The host must be an ActivityMain whose pushRegistrar is already set; otherwise the
            // cast or checkNotNull throws before the key refresh.
            val main = (activity as ActivityMain)
            checkNotNull(main.pushRegistrar)
            push.KeyBuilder.refresh()
        }

        return view
    }

    override fun onSubscriptionsLoaded(
        result: NetworkResult,
        response: LoginResponse,
        action: String
    ) {

    }

    override fun onSubscriptionsUpdate(result: NetworkResult, response: LoginResponse?, action: String) {
        // The spinner is cleared before the host check, so it stops even when the method returns
        // early on the next line.
        progressBar.visibility = View.INVISIBLE

        if (activity == null) return

        // Errors show an alert. On success, only a non-null routeIds list replaces the selection,
        // so a response without data keeps the current checks.
        if (result.error) {
            DialogUtils.showAlert(activity, "Errore", result.errorMessage())
        } else {
            if (response != null) {
                val line = response.data as LineSubscriptions?
                val selected = line?.routeIds
                if(selected != null) {
                    adapterForNotificationRoadConfig.selected = selected as ArrayList<Any>
                    // The whole list is redrawn because any row's checked state may have changed.
                    adapterForNotificationRoadConfig.notifyDataSetChanged()
                }
            }
        }
    }


    /** HomeFragment hands over the urban and extra-urban lines and the user's subscriptions. */
    fun setLineDataSource(source: HomeFragment) {
        lineDataSource = source
    }

}
