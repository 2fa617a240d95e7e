package app.alerts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.NetworkResult
import app.model.UserEntity
import app.network.LoginResponse
import app.provider.UserProvider
import app.task.LineCallback
import app.task.NotificationPrefsTask
import app.ui.MultiTypeAdapter
import app.util.DialogUtils
import app.util.KeyBuilder
import com.google.android.material.tabs.TabLayout
import it.drasavo.AppCtpi.ActivityBase
import it.drasavo.AppCtpi.ActivityMain
import it.drasavo.AppCtpi.R
import ui.SheetDialogFragment

/**
 * Bottom sheet listing lines, with the user's subscribed route IDs marked as selected.
 */
class LineSelectionFragment : SheetDialogFragment(), LineCallback {
    private lateinit var tabLines : TabLayout
    private lateinit var recyclerViewLines : RecyclerView
    private lateinit var progressBar: ProgressBar
    private var lineDataSource: TransitOverlay? = null
    private lateinit var lineProvider : NotificationPrefsTask
    private lateinit var networkProvider : NetworkResult
    private lateinit var adapterForNotificationRoadConfig : MultiTypeAdapter
    private var lines = ArrayList<Any>()
    private var selectedRouteIds = ArrayList<Any>()
    private var selectedLines = ArrayList<Any>()

    override fun U(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_lines, container, false)

        val parent = D() as ActivityBase?

        tabLines = view.findViewById<TabLayout>(R.id.tabLines);
        recyclerViewLines = view.findViewById(R.id.recyclerViewLines)
        progressBar = view.findViewById(R.id.progressBar)

        if (parent != null) {
            progressBar.visibility = View.INVISIBLE

            networkProvider = parent.networkProvider

            val userProvider = UserProvider(parent, 6)
            // Without a stored user, the view is returned without a task, adapter or tab listener.
            val userEntity = userProvider.user as UserEntity? ?: return view
            lineProvider = NotificationPrefsTask(parent, networkProvider, userEntity)
            lineProvider.lineListener = this

            // When there is no data source, lines and both selections stay empty.
            lineDataSource?.let { dataSource ->
                lines = dataSource.getItemsByType(1)

                selectedLines = dataSource.getItemsByType(2)

                // Missing subscriptions give an empty selection rather than null.
                selectedRouteIds = (dataSource.subscriptions?.routeIds as ArrayList<Any>?) ?: ArrayList()
            }

            // Adapter
            adapterForNotificationRoadConfig = MultiTypeAdapter(
                lines,
                selectedRouteIds
            ).apply {
                kind = this@LineSelectionFragment
            }

            // Recycler
            recyclerViewLines.layoutManager = LinearLayoutManager(parent)
            recyclerViewLines.adapter = adapterForNotificationRoadConfig

            tabLines.a(TabSelectionListener(2, this))

            val main = (D() as ActivityMain)
            checkNotNull(main.pushRegistrar)
            KeyBuilder.refresh()
        }

        return view
    }

    override fun onLinesUpdated(
        result: NetworkResult,
        response: LoginResponse,
        action: String
    ) {

    }

    override fun onLinesLoaded(result: NetworkResult, response: LoginResponse?, action: String) {
        // The spinner is hidden before the host check, so it is cleared even when the result is
        // otherwise ignored.
        progressBar.visibility = View.INVISIBLE

        if (D() == null) return

        if (result.hasError) {
            DialogUtils.showAlert(D(), "Errore", result.errorMessage())
        } else {
            if (response != null) {
                val line = response.data as KeyBuilder?
                val selected = line?.routeIds
                // The selection is replaced only when the response carries route IDs. Otherwise
                // the current marks are kept.
                if(selected != null) {
                    adapterForNotificationRoadConfig.selected = selected as ArrayList<Any>
                    adapterForNotificationRoadConfig.f()
                }
            }
        }
    }


}
