/*
 * Routes clicks from one reusable View.OnClickListener to one of fourteen numbered handlers plus a
 * fallback, chosen by the integer action fixed at construction. The host and payload are untyped,
 * and each branch casts them to the pair it expects, so a mismatched pair fails with a
 * ClassCastException only when the click happens. Most branches read the holder's
 * bindingAdapterPosition, skip the click when it is -1, take the listener or owner stored on the
 * adapter, and use the position to index that owner's list. Each branch then opens a fragment in a
 * transaction, forwards the position to a callback, sends a signed request through RequestBuilder,
 * starts a Bluetooth read, or finishes an activity with a result. The dispatcher keeps no state
 * beyond its three constructor values.
 */
package app.alerts

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import alerts.TransitService
import app.auth.ble.BiometricLoginProvider
import app.ble.DeviceConnection
import network.NetworkResult
import app.notifications.NotificationPrefsListener
import app.provider.ProviderBase
import app.qr.OdSelectionFragment
import app.qr.LineSelectionFragment as PolymetricFragment
import app.route.OriginDestination
import app.route.PolymetricLine
import selection.SelectionStep
import app.tickets.ArticleTextHolder
import app.tickets.ListTextHolder
import app.tickets.TicketListAdapter
import app.tickets.TicketViewHolder
import app.tickets.TitleViewHolder
import app.ui.ActionViewHolder
import app.ui.AlertAdapter
import app.ui.CardActionViewHolder
import app.ui.TicketViewHolder as DirectionViewHolder
import app.ui.DirectionsAdapter
import app.ui.IndicatorViewHolder
import app.ui.ItemAdapter
import app.ui.ItineraryAdapter
import app.ui.ItineraryImageViewHolder
import app.ui.MultiTypeAdapter
import app.ui.OnPositionActionListener
import app.ui.OnPositionChangedListener
import app.ui.OnPositionClickListener
import app.ui.RouteSummaryViewHolder
import app.ui.StopInfoViewHolder
import app.ui.TransportViewHolder
import app.util.DialogUtils
import util.RequestBuilder
import it.drasavo.AppCtpi.ActivityBase
import it.drasavo.AppCtpi.DevLoginActivity
import it.drasavo.AppCtpi.UITicketOffice.ActivityQrDetail
import it.drasavo.AppCtpi.UITicketOffice.ActivityQrSender
import it.evroza.xpay.nativeForm.CardFormView
import notification.Notification
import java.util.Date
import it.drasavo.AppCtpi.R

/**
 * Shared click listener: [action] selects which handler runs for the given [host] and [payload].
 */
class ClickDispatcher(val host: Any, val action: Int, val payload: Any?) : View.OnClickListener {
    /**
     * The clicked view is not consulted; the host, payload and action given at construction decide
     * everything.
     */
    override fun onClick(view: View) {
        // The branch depends on action alone, and any value outside 0 to 13 falls through to the
        // else branch.
        when (action) {
            0 -> {
                // The new provider is stored on the activity, which becomes its callback, and it
                // is marked as verified before isBiometricSupported is checked.
                val host = host as DevLoginActivity
                val launcher = payload as androidx.activity.result.ActivityResultLauncher<Intent>
                val provider = BiometricLoginProvider(host, launcher)
                host.biometricProvider = provider
                provider.callback = host
                provider.availabilityVerified = true
                // When biometrics are supported, login starts through the reference just stored on
                // the activity. Otherwise a short toast asks the user to set up an unlock code or
                // fingerprint.
                if (provider.isBiometricSupported) host.biometricProvider!!.performLogin() else Toast.makeText(host, "Autenticazione biometrica non disponibile. Impostare un codice di sbloggo o una impronta digitale nella sezione impostazioni->sicurezza", Toast.LENGTH_SHORT).show()
            }
            1 -> {
                val activity = host as ActivityBase
                val fragment = payload as LineMapFragment
                // Only the positive button gets a listener, DialogClickListener with action 1 and
                // the map fragment. The negative button passes null, so choosing to stay in the
                // app only closes the dialog.
                DialogUtils.showConfirmDialog(activity, "Orari in PDF", "Stai per essere direzionato sul sito ufficiale www.transit-lines.example per scaricare il gli orari in PDF per questa linea.\n\nPer visualizzare gli orari di una singola fermata torna sulla app e tocca la fermata che ti interessa.", "OK", DialogClickListener(1, fragment), "Rimani sulla app", null)
            }
            2 -> {
                val viewHolder = host as CardActionViewHolder
                val adapter = payload as AlertAdapter
                // -1 is RecyclerView's NO_POSITION, returned when the holder is no longer bound to
                // a row, and in that case the click is dropped.
                val position = viewHolder.bindingAdapterPosition
                // The adapter's listener is cast to a nullable OnPositionChangedListener, so a
                // null listener makes the click do nothing.
                if (position != -1) (adapter.listener as OnPositionChangedListener?)?.onPositionChanged(position)
            }
            3 -> {
                val viewHolder = host as DirectionViewHolder
                val adapter = payload as DirectionsAdapter
                val position = viewHolder.bindingAdapterPosition
                // Same pattern as action 2, except the row position goes to onPositionClick on the
                // directions adapter's listener.
                if (position != -1) (adapter.listener as OnPositionClickListener?)?.onPositionClick(position)
            }
            4 -> {
                val viewHolder = host as ItineraryImageViewHolder
                val adapter = payload as ItineraryAdapter
                val position = viewHolder.bindingAdapterPosition
                if (position != -1) {
                    // A null detailsClickListener, a null itinerary list or a detached fragment
                    // each end the click without navigating.
                    val fragment = adapter.detailsClickListener
                    if (fragment != null) {
                        val itineraries = fragment.itineraries
                        if (itineraries != null) {
                            // The itinerary list is indexed with the adapter position, so it must
                            // stay aligned with the rows. An index past its end throws.
                            val selectedItinerary = itineraries[position]
                            // The chosen itinerary travels to the detail fragment as a
                            // Serializable argument under the key "ITINERARIO".
                            val args = Bundle().apply { putSerializable("ITINERARIO", selectedItinerary as java.io.Serializable) }
                            val detailFragment = ItineraryDetailFragment().also { it.arguments = args }
                            val activity = fragment.activity
                            if (activity != null) {
                                val fragmentManager = activity.supportFragmentManager
                                fragmentManager.beginTransaction().apply {
                                    // Enter and exit use the slide animations, and the two zeros
                                    // give the pop transitions no animation.
                                    setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left, 0, 0)
                                    // The detail replaces whatever is in containerFragments.
                                    // Adding the transaction to the back stack lets Back restore
                                    // the itinerary list.
                                    replace(R.id.containerFragments, detailFragment, "frItinerary")
                                    addToBackStack(null)
                                    commit()
                                }
                            }
                        }
                    }
                }
            }
            5 -> {
                val viewHolder = host as StopInfoViewHolder
                val adapter = payload as ItemAdapter
                val position = viewHolder.bindingAdapterPosition
                if (position != -1) {
                    // The adapter's listener is cast to a nullable LinesFragment, so the branch
                    // acts only when that fragment is set.
                    val fragment = adapter.listener as LinesFragment?
                    if (fragment != null) {
                        // Tab 0 reads from urbanLines and any other tab from extraUrbanLines; if that
                        // list is null no line is found and the click does nothing.
                        val selectedLine = if (fragment.tabLayout.getSelectedTabPosition() == 0) {
                            // Indexing with get(position) throws if the row position is past the
                            // end of the selected tab's list.
                            fragment.urbanLines?.get(position)
                        } else {
                            fragment.extraUrbanLines?.get(position)
                        }
                        if (selectedLine != null) {
                            // The line is passed to LineMapFragment under "LINEA" and shown with
                            // the same slide-in transaction and back-stack entry as the itinerary
                            // detail.
                            val args = Bundle().apply { putSerializable("LINEA", selectedLine as java.io.Serializable) }
                            val lineFragment = LineMapFragment().also { it.arguments = args }
                            val activity = fragment.activity
                            if (activity != null) {
                                val fragmentManager = activity.supportFragmentManager
                                fragmentManager.beginTransaction().apply {
                                    setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left, 0, 0)
                                    replace(R.id.containerFragments, lineFragment, "frLine")
                                    addToBackStack(null)
                                    commit()
                                }
                            }
                        }
                    }
                }
            }
            6 -> {
                val viewHolder = host as IndicatorViewHolder
                val adapter = payload as MultiTypeAdapter
                val position = viewHolder.bindingAdapterPosition
                if (position != -1) {
                    // The adapter's kind is cast to a nullable LineStopFragment, and the branch
                    // does nothing when it is null.
                    val fragment = adapter.kind as LineStopFragment?
                    if (fragment != null) {
                        // stopDetails and trips are both asserted non-null, so a click before stop
                        // details load throws. The trip at the row position becomes the selected
                        // route.
                        fragment.selectedRoute = fragment.stopDetails!!.trips!![position] as transit.Ticket
                        // The two refresh calls come after the assignment, so anything they read
                        // from selectedRoute is the trip just chosen.
                        fragment.updateStopDetailsView()
                        fragment.updateAlertVisibility()
                    }
                }
            }
            7 -> {
                val viewHolder = host as ActionViewHolder
                val adapter = payload as ItemAdapter
                val position = viewHolder.bindingAdapterPosition
                if (position != -1) {
                    // The listener is first taken as a Fragment and then cast to
                    // OnPositionActionListener, so a fragment that does not implement it throws.
                    val fragment = adapter.listener as Fragment?
                    if (fragment != null) (fragment as OnPositionActionListener).onPositionAction(position)
                }
            }
            8 -> {
                val viewHolder = host as RouteSummaryViewHolder
                val adapter = payload as ItemAdapter
                if (viewHolder.bindingAdapterPosition != -1) {
                    // The adapter's listener must be a NotificationsFragment. Its items list is
                    // asserted non-null and indexed with the row position.
                    val fragment = adapter.listener as NotificationsFragment?
                    if (fragment != null) {
                        val position = viewHolder.bindingAdapterPosition
                        val notification = fragment.items!![position] as Notification
                        val notificationProvider = fragment.userNotificationProvider
                        // The notification is stamped read with the current time and saved before
                        // anything is shown, so the read mark is stored even when no detail or
                        // alert follows.
                        notification.readOn = Date()
                        notificationProvider.save(notification, null)

                        val params = notification.extraParameters
                        if (params != null) {
                            if (params.containsKey("myShopAlertId")) {
                                // The parameter value goes through toString and then toInt, so a
                                // non-numeric value throws NumberFormatException.
                                val myShopAlertId = params["myShopAlertId"].toString().toInt()
                                val activity = fragment.activity
                                if (activity != null) {
                                    // The notices service is created and loaded only on the first
                                    // such click for this fragment; later clicks reuse it without
                                    // reloading.
                                    if (fragment.noticesService == null) {
                                        fragment.noticesService = TransitService(activity, fragment.networkProvider)
                                        val networkResult = NetworkResult()
                                        fragment.noticesService!!.loadNotices(networkResult)
                                        // The result's error flag is checked right after
                                        // loadNotices. If it is set, the click ends with neither
                                        // the detail nor the fallback alert.
                                        if (networkResult.error) return
                                    }
                                    val noticesService = fragment.noticesService
                                    if (noticesService != null) {
                                        // If a notice with that id is found, it opens as
                                        // NoticeDetailFragment under "AVVISO" and the method
                                        // returns, which skips the plain alert below.
                                        val notice = noticesService.findNoticeById(myShopAlertId)
                                        if (notice != null) {
                                            val args = Bundle().apply { putSerializable("AVVISO", notice) }
                                            val noticeFragment = NoticeDetailFragment().also { it.arguments = args }
                                            val fragmentManager = fragment.requireActivity().supportFragmentManager
                                            fragmentManager.beginTransaction().apply {
                                                setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left, 0, 0)
                                                replace(R.id.containerFragments, noticeFragment, "frAlert")
                                                addToBackStack(null)
                                                commit()
                                            }
                                            return
                                        }
                                    }
                                    // The plain alert is the fallback when no matching notice
                                    // exists. It appears only if both message and title are
                                    // non-null.
                                    notification.message?.let { message ->
                                        notification.title?.let { title ->
                                            DialogUtils.showAlert(fragment.activity, title, message)
                                        }
                                    }
                                }
                            }
                        } else {
                            // A notification without extra parameters is shown directly as a title
                            // and message alert, again only when both are non-null.
                            notification.message?.let { message ->
                                notification.title?.let { title ->
                                    DialogUtils.showAlert(fragment.activity, title, message)
                                }
                            }
                        }
                    }
                }
            }
            9 -> {
                val viewHolder = host as TransportViewHolder
                val adapter = payload as MultiTypeAdapter
                if (viewHolder.bindingAdapterPosition != -1) {
                    // The tapped item must be a transit.Ticket. Its code is looked up in
                    // adapter.selected to decide whether this tap subscribes or unsubscribes.
                    val selectedItem = adapter.items[viewHolder.bindingAdapterPosition] as transit.Ticket
                    val isAlreadySelected = (adapter.selected as ArrayList<*>).contains(selectedItem.code)
                    // The adapter's kind must be a LineSelectionFragment for any request to be
                    // sent.
                    val fragment = adapter.kind as LineSelectionFragment?
                    if (fragment != null) {
                        val position = viewHolder.bindingAdapterPosition
                        // The progress bar is shown before either the network request or the
                        // offline callback runs.
                        fragment.progressBar.visibility = View.VISIBLE
                        // Tab 0 indexes the full lines list and any other tab indexes
                        // selectedLines. The row position must fit whichever list is active, and a
                        // line with a null code stops the branch.
                        val line = if (fragment.tabLines.getSelectedTabPosition() == 0) {
                            fragment.lines[position] as transit.Ticket
                        } else {
                            fragment.selectedLines[position] as transit.Ticket
                        }
                        val code = line.code
                        if (code != null) {
                            val notificationProvider = fragment.lineProvider
                            // A connected network provider sends the request. Otherwise an error
                            // result is delivered locally with the same tag.
                            if (notificationProvider.networkProvider.connected) {
                                // The line provider is set as the request's listener, so it
                                // receives the response.
                                val requestBuilder = RequestBuilder(3).also { it.listener = notificationProvider }
                                val params = HashMap<String, String>()
                                params["op"] = "setLineNotificationPreference"
                                params["guid"] = notificationProvider.userEntity.guid
                                params["route_id"] = code
                                // The flag is inverted from the current state. For example, a line
                                // whose code is already in adapter.selected sends "false" and
                                // drops the subscription, and any other line sends "true".
                                params["as"] = if (isAlreadySelected) "false" else "true"
                                // The request is signed only after op, guid, route_id and as are
                                // all in the map.
                                notificationProvider.signRequest("748", params)
                                // The third argument is the operation tag, the same one the
                                // offline branch passes to onSubscriptionsUpdate.
                                requestBuilder.send(
                                    ProviderBase.getBaseUrl() + "/engineCliente/ajax-app.php",
                                    params,
                                    "setLineNotificationPreference"
                                )
                            } else {
                                // Offline, a NetworkResult is built with error set and a message
                                // saying preferences cannot be saved without a connection.
                                val networkResult = NetworkResult().apply {
                                    error = true
                                    errorMessage = "Connessione internet assente. Impossibile salvare le preferenze per le notifiche. Ti preghiamo di riprovare quando il tuo telefono sarà connesso a internet."
                                }
                                // The provider's callback is cast to a nullable
                                // NotificationPrefsListener and receives the error result, null
                                // data and the same operation tag as a real response.
                                val callback = notificationProvider.callback
                                (callback as NotificationPrefsListener?)?.onSubscriptionsUpdate(networkResult, null, "setLineNotificationPreference")
                            }
                        }
                    }
                }
            }
            10 -> {
                val viewHolder = host as TitleViewHolder
                val adapter = payload as ItemAdapter
                if (viewHolder.bindingAdapterPosition != -1) {
                    // The adapter's listener must be an ActivityQrSender. A null listener leaves
                    // the search indicators untouched.
                    val activity = adapter.listener as ActivityQrSender?
                    if (activity != null) {
                        val position = viewHolder.bindingAdapterPosition
                        // The Bluetooth search label and progress are hidden as soon as a device
                        // row is tapped, even if the send is not started.
                        activity.textViewBleSearchStatic.visibility = View.INVISIBLE
                        activity.blueToothSearchProgress.visibility = View.INVISIBLE
                        // bleSendAvailable acts as a one-shot guard: it is cleared before the read
                        // starts, so further taps are ignored until it is set true again.
                        if (activity.bleSendAvailable) {
                            activity.bleSendAvailable = false
                            val connections = activity.bleTicketSender.connections
                            if (connections != null) {
                                // The connections entry at the row's position must be a
                                // DeviceConnection, and it is recorded as the session before any
                                // GATT lookup.
                                val device = connections[position] as DeviceConnection
                                activity.deviceConnection = device
                                val bluetoothGatt = device.gatt
                                if (bluetoothGatt != null) {
                                    val bleTicketSender = activity.bleTicketSender
                                    // The service is looked up by serviceUuid and then the
                                    // characteristic by payloadUuid. If either is missing, or the
                                    // GATT is null, nothing is read and bleSendAvailable stays
                                    // false.
                                    val service = bluetoothGatt.getService(bleTicketSender.serviceUuid)
                                    if (service != null) {
                                        val characteristic = service.getCharacteristic(bleTicketSender.payloadUuid)
                                        if (characteristic != null) {
                                            // readCharacteristic only starts an asynchronous read;
                                            // the value arrives later through the connection's
                                            // GATT callback.
                                            bluetoothGatt.readCharacteristic(characteristic)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            11 -> {
                val viewHolder = host as TicketViewHolder
                val adapter = payload as TicketListAdapter
                if (viewHolder.bindingAdapterPosition != -1) {
                    // The fragment comes straight from the adapter, and its statusList is asserted
                    // non-null and indexed with the row position.
                    val fragment = adapter.fragment
                    if (fragment != null) {
                        val position = viewHolder.bindingAdapterPosition
                        val pass = fragment.statusList!![position]
                        val args = Bundle().apply { putSerializable("QrTicketEntity", pass) }
                        val activity = fragment.activity
                        // The tapped pass is put on the intent under "QrTicketEntity" for
                        // ActivityQrDetail.
                        val intent = Intent(activity, ActivityQrDetail::class.java).apply {
                            putExtra("QrTicketEntity", pass)
                        }
                        // The detail activity is started through the fragment's
                        // permissionLauncher, so nothing opens when that launcher is null.
                        fragment.permissionLauncher?.launch(intent)
                    }
                }
            }
            12 -> {
                val viewHolder = host as ArticleTextHolder
                val adapter = payload as ItemAdapter
                if (viewHolder.bindingAdapterPosition != -1) {
                    // The listener must be a PolymetricFragment, and its polymetricList entry at
                    // the row position must be a PolymetricLine.
                    val fragment = adapter.listener as PolymetricFragment?
                    if (fragment != null) {
                        val position = viewHolder.bindingAdapterPosition
                        val selectedPolymetric = fragment.polymetricList[position] as PolymetricLine
                        val activity = fragment.activity
                        if (activity != null) {
                            val intent = Intent().apply {
                                putExtra("selectedPolymetric", selectedPolymetric)
                            }
                            // The chosen line goes back to the caller as a RESULT_OK extra named
                            // "selectedPolymetric", and the hosting activity is finished.
                            activity.setResult(Activity.RESULT_OK, intent)
                            activity.finish()
                        }
                    }
                }
            }
            13 -> {
                val viewHolder = host as ListTextHolder
                val adapter = payload as ItemAdapter
                val position = viewHolder.bindingAdapterPosition
                if (position != -1) {
                    // The adapter's listener must be an OdSelectionFragment, and its filteredItems
                    // list supplies the tapped origin or destination.
                    val fragment = adapter.listener as OdSelectionFragment?
                    if (fragment != null) {
                        val items = fragment.filteredItems
                        if (items != null) {
                            // The flow has two steps: a tap during the origin step moves to
                            // destination selection, and a tap during the destination step
                            // requests the lines between the two points.
                            val currentStep = fragment.currentStep
                            val stepOrigin = SelectionStep.requestOrigin
                            val stepDestination = SelectionStep.requestDestination
                            if (currentStep == stepOrigin) {
                                val activity = fragment.activity
                                if (activity != null) {
                                    // The tapped origin is stored on the activity as odManager and
                                    // then passed as "currentOrigin" to the next step.
                                    activity.odManager = items[position] as OriginDestination
                                    val args = Bundle().apply {
                                        putSerializable("currentStep", stepDestination)
                                        putSerializable("currentOrigin", activity.odManager)
                                        // "onRoute" is added only when the activity has an
                                        // onRouteTrip.
                                        activity.onRouteTrip?.let { putSerializable("onRoute", it) }
                                    }
                                    // The new fragment is saved as activity.odSelectionFragment
                                    // before the transaction uses that property.
                                    OdSelectionFragment().also {
                                        activity.odSelectionFragment = it
                                        it.arguments = args
                                        it.activity = activity
                                    }
                                    val fragmentManager = activity.supportFragmentManager
                                    // This transaction has no back-stack entry, so Back does not
                                    // return to the origin list.
                                    fragmentManager.beginTransaction().apply {
                                        setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left, 0, 0)
                                        replace(R.id.fragmentOdSelectionContainer, activity.odSelectionFragment, "frOdSelection")
                                        commit()
                                    }
                                }
                            } else if (currentStep == stepDestination) {
                                val destination = items[position] as OriginDestination
                                // The destination is stored on the fragment before the request.
                                // Without a currentOrigin, no request is made.
                                fragment.currentDestination = destination
                                val origin = fragment.currentOrigin
                                if (origin != null) {
                                    val requestTask = fragment.requestTask
                                    if (requestTask != null) {
                                        if (requestTask.networkProvider.connected) {
                                            // The request task is the listener, and the response
                                            // is tagged "getPolymetricAsync".
                                            val requestBuilder = RequestBuilder(3).also { it.listener = requestTask }
                                            val params = HashMap<String, String>()
                                            params["op"] = "getPolymetric"
                                            // Both ids are sent as their string forms, and signing
                                            // runs after all four parameters are in the map.
                                            params["originID"] = origin.id.toString()
                                            params["destinationID"] = destination.id.toString()
                                            requestTask.signRequest("748", params)
                                            requestBuilder.send(
                                                ProviderBase.getBaseUrl() + "/engineCliente/ajax-app-biglietteria.php",
                                                params,
                                                "getPolymetricAsync"
                                            )
                                        } else {
                                            // Offline, an error result saying purchases need a
                                            // connection is built instead of sending a request.
                                            val networkResult = NetworkResult().apply {
                                                error = true
                                                errorMessage = "Connessione assente. Impossibile fare acquisti senza connessione internet."
                                            }
                                            // The task's callback is cast to a nullable
                                            // OdSelectionFragment and receives the error with null
                                            // data through handleLineResult.
                                            val taskCallback = requestTask.callback as OdSelectionFragment?
                                            taskCallback?.handleLineResult(networkResult, null)
                                        }
                                    }
                                }
                            } else {
                                // Any step other than origin or destination is only logged, with
                                // the unexpected step value.
                                Log.e("ERROR", "this.currentStep non previsto in FragmentOdSelection.onODClick. currentStep: ${fragment.currentStep}")
                            }
                        }
                    }
                }
            }
            else -> {
                // The fallback requires the host to be a CardFormView and the payload a View, and
                // it forwards the tap by calling performClick on that view.
                val cardForm = host as CardFormView
                val boundView = payload as View
                boundView.performClick()
            }
        }
    }
}
