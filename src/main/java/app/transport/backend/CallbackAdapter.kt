package app.transport.backend

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.qr.HomeFragment
import app.qr.CheckoutFragment
import app.alerts.NotificationsFragment
import app.alerts.TicketsFragment
import app.payment.PaymentRequestConfig
import cct.CctBackend
import cct.HttpRequest
import cct.HttpResponse
import com.google.firebase.messaging.FirebaseMessaging
import util.RequestBuilder
import app.util.DialogUtils
import common.MetricsBuilder
import compat.InputContent
import com.google.firebase.FirebaseApp
import com.google.firebase.encoders.EncodingException
import eventstore.SqliteEventStore
import eventstore.StoreFunction
import framework.FrameworkOpenHelper
import functions.StoreQuery
import com.google.android.gms.common.api.ApiException
import com.google.firebase.heartbeatinfo.HeartBeatConsumer
import heartbeat.HeartBeatController
import it.drasavo.AppCtpi.ActivityAccountDeletion
import it.drasavo.AppCtpi.ActivityMain
import it.drasavo.AppCtpi.UITicketOffice.ActivityQrDetail
import it.evroza.xpay.nativeForm.ICardFormEvents
import it.evroza.xpay.nativeForm.view.CardFormPresenter
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledFuture
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import json.JsonEncoderConfig
import json.JsonStreamWriter
import passes.PassCallback
import messaging.CapturingFunction
import messaging.NotificationLogger
import messaging.PendingResult
import messaging.TopicsSyncTask
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics
import app.provider.ProviderBase
import platform.CompatHolder
import com.google.firebase.platforminfo.UserAgentPublisher
import proto.ServerResponse
import app.qr.BuyTicketFragment
import retries.RetryFunction
import app.route.PolymetricLine
import com.google.android.datatransport.runtime.TransportContext
import scheduling.Uploader
import scheduling.WorkInitializer
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import network.NetworkResult
import model.UserEntity
import app.map.MapUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import android.view.MenuItem
import androidx.fragment.app.Fragment
import it.drasavo.AppCtpi.R
import viewcompat.ContentInfoBuilder
import androidx.core.view.ViewCompat
import viewcompat.LegacyContentInfoBuilder
import com.google.android.datatransport.runtime.logging.Logging
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified

/** The success callback that kind 8 hands its result to. */
typealias ResultHandler = (Any?) -> Any?

/**
 * Shared callback object: [kind] selects which body runs in the callbacks that
 * handle several cases, [delegate] is the object the chosen body works on.
 */
class CallbackAdapter(@JvmField val kind: Int, @JvmField val delegate: Any?) :
    ComponentFactory<Any?>, SupportSQLiteOpenHelper.Factory, ActivityResultCallback<ActivityResult>,
        RetryFunction, OnSuccessListener<Any?>, Continuation<Any?, Any?>, OnCompleteListener<Any?>,
        CriticalSection<Any?>, StoreFunction, ICardFormEvents.View, BottomNavigationView.OnNavigationItemSelectedListener {

    // Firebase component factory. Kind 0 hands back the delegate itself as the component instance.
    // Every other kind builds a heartbeat controller from the container, using the delegate as the
    // qualified key of the executor to inject.
    override fun create(container: ComponentContainer): Any? {
        when (kind) {
            0 -> {
                return delegate
            }
            else -> {
                // Each dependency is looked up in the container. The consumers come as a set and
                // the user-agent publisher as a provider rather than as an instance.
                val context = container.get(Context::class.java) as Context
                val firebaseApp = container.get(FirebaseApp::class.java) as FirebaseApp
                val consumers = container.setOf(HeartBeatConsumer::class.java)
                val userAgentPublisher = container.getProvider(UserAgentPublisher::class.java)
                val executor = container.get(delegate as Qualified<Executor>)
                return HeartBeatController(context, firebaseApp.getPersistenceKey(), consumers, userAgentPublisher, executor)
            }
        }
    }

    // Records every transport that still has too-old events as dropped.
    override fun apply(input: Any?): Any? {
        // Kind 20, created by the kind 17 cleanup, runs this. Column 0 is the per-transport count
        // and column 1 the transport name, matching the order of the COUNT(*), transport_name
        // query there.
        val cursor = input as Cursor
        val store = delegate as SqliteEventStore
        // Each row gives one dropped-event record with reason MESSAGE_TOO_OLD. For example, rows
        // (3, "a") and (5, "b") record 3 events for a and 5 for b.
        while (cursor.moveToNext()) {
            val count = cursor.getInt(0)
            val transportName = cursor.getString(1)
            store.recordDroppedEvent(count, LogEventDropped.Reason.MESSAGE_TOO_OLD, transportName)
        }
        // The caller in kind 17 ignores this return value.
        return null
    }

    // This is the critical-section body. Kind picks one of four store jobs: read metrics (16),
    // clean up old events (17), reset metrics after an upload (18), or reschedule every stored
    // context (any other kind).
    override fun execute(): Any? {
        when (kind) {
            16 -> {
                val store = delegate as SqliteEventStore
                // The builder starts empty: no time window, no global metrics, an empty source
                // list and an empty namespace. The row function below fills it from the
                // dropped-event table.
                val builder = MetricsBuilder()
                builder.timeWindow = null
                builder.sourceMetrics = ArrayList()
                builder.globalMetrics = null
                builder.appNamespace = ""
                // The map goes to the row function along with the store and builder; this method
                // does not read it afterwards.
                val map = HashMap<Any?, Any?>()
                val database = store.getDb()
                // The read runs inside a transaction so that all rows come from one consistent
                // state of the table.
                database.beginTransaction()
                return try {
                    val metrics = SqliteEventStore.tryWithCursor(
                        database.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf<String>()
                        ),
                        CapturingFunction(store, map, builder, 4)
                    ) as ClientMetrics
                    // Marking success before returning lets endTransaction in the finally block
                    // commit. If the query or the cast to ClientMetrics throws, the transaction
                    // still ends but is not marked, so it rolls back.
                    database.setTransactionSuccessful()
                    metrics
                } finally {
                    database.endTransaction()
                }
            }
            17 -> {
                val store = delegate as SqliteEventStore
                // Worked example: a clock at 1,000,000 ms with cleanUpAge 600,000 ms gives a
                // cutoff of 400,000. Only events stamped before 400,000 ms are then counted and
                // removed.
                val cutoff = store.clock.getTime() - store.config.cleanUpAge
                val database = store.getDb()
                database.beginTransaction()
                return try {
                    val whereArgs = arrayOf(cutoff.toString())
                    // Too-old events are counted per transport and recorded as dropped before the
                    // delete below; reversing the two would leave nothing to count. Both steps
                    // share one transaction, so a failure keeps the events and the drop records
                    // together.
                    SqliteEventStore.tryWithCursor(
                        database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", whereArgs),
                        CallbackAdapter(20, store)
                    )
                    // The same bound cutoff string is used for the count and the delete, so both
                    // cover the same rows. The number of deleted rows becomes the result of the
                    // critical section.
                    val deleted = database.delete("events", "timestamp_ms < ?", whereArgs)
                    database.setTransactionSuccessful()
                    deleted
                } finally {
                    database.endTransaction()
                }
            }
            18 -> {
                // The store is reached through the uploader, and the cast requires its event store
                // to be the SQLite implementation.
                val store = (delegate as Uploader).eventStore as SqliteEventStore
                val database = store.getDb()
                database.beginTransaction()
                try {
                    // Clearing the dropped counters and stamping the upload time share one
                    // transaction. After a failure the counters are kept and the timestamp does
                    // not move, so the next metrics read sees them again.
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    // The current clock time is concatenated into the SQL text as a number instead
                    // of being bound as an argument.
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime())
                        .execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                return null
            }
            else -> {
                // Reschedules every transport context the store still holds.
                val initializer = delegate as WorkInitializer
                // The query runs through the store's own transaction helper. Each returned
                // transport context is scheduled again with the arguments 1 and false.
                @Suppress("UNCHECKED_CAST")
                for (context in (initializer.store as SqliteEventStore).inTransaction(StoreQuery(11)) as Iterable<TransportContext>) {
                    initializer.scheduler.schedule(context, 1, false)
                }
                return null
            }
        }
    }

    // Sends one gzip-compressed JSON batch and maps the outcome to a response.
    @Throws(IOException::class)
    override fun attempt(input: Any?): HttpResponse {
        // Retry step for one upload. The request carries the URL, an optional API key and the
        // body; the backend supplies the read timeout and the JSON encoders. The result holds the
        // status, a redirect URL and the server's next-request delay.
        val request = input as HttpRequest
        val backend = delegate as CctBackend
        val url = request.url
        val tag = "TRuntime.CctTransportBackend"
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url))
        }
        // openConnection does not contact the server yet. The connection is made when the output
        // stream is opened below, which is why connection failures are caught around the write.
        val connection = request.url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
        // backend.
        connection.connectTimeout = 30000
        connection.readTimeout = backend.readTimeout
        connection.doOutput = true
        // Redirects are not followed automatically. A 301, 302 or 307 is returned together with
        // its Location, so the caller receives the new URL.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/")
        // The body is sent as gzip-compressed JSON, and a gzip reply is accepted.
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        val apiKey = request.apiKey
        // The API key header is sent only when the request has a key.
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        try {
            // The nested use blocks close the gzip stream first, which writes its trailer, and
            // then the connection's output stream. The full compressed body is therefore sent
            // before the response code is read.
            connection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { stream ->
                    val config = backend.encoderHolder.value as JsonEncoderConfig
                    val writer = JsonStreamWriter(
                        BufferedWriter(OutputStreamWriter(stream)),
                        config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNulls
                    )
                    // Adding the body, finishing the writer and flushing the JSON writer push all
                    // buffered text into the gzip stream before it closes.
                    writer.add(request.body)
                    writer.finish()
                    writer.jsonWriter.flush()
                }
            }
        } catch (e: ConnectException) {
            // Connection failures become a 500 response instead of an exception. Both catches must
            // stay before the IOException catch: these exceptions are IOExceptions too, and the
            // first matching catch wins.
            Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return HttpResponse(500, null, 0L)
        } catch (e: UnknownHostException) {
            Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return HttpResponse(500, null, 0L)
        } catch (e: EncodingException) {
            // An encoding failure, or any other I/O error while writing, becomes a 400 response.
            Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return HttpResponse(400, null, 0L)
        } catch (e: IOException) {
            Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return HttpResponse(400, null, 0L)
        }
        // Reading the response code waits for the server's status line.
        val responseCode = connection.responseCode
        val statusTag = "TRuntime.CctTransportBackend"
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode))
        }
        Logging.d("CctTransportBackend", "Content-Type: %s",
            connection.getHeaderField("Content-Type"))
        Logging.d("CctTransportBackend", "Content-Encoding: %s",
            connection.getHeaderField("Content-Encoding"))
        // Example: a 307 skips this block and returns its Location URL, while a 404 returns (404,
        // no URL, delay 0). Only a 200 has its body read.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return HttpResponse(responseCode, null, 0L)
            }
            return connection.inputStream.use { inputStream ->
                val stream = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                    GZIPInputStream(inputStream)
                } else {
                    inputStream
                }
                stream.use {
                    // Only the next-request delay is kept from the parsed body, and the response
                    // carries no redirect URL.
                    val nextRequestMillis = ServerResponse.parse(BufferedReader(InputStreamReader(it))).nextRequestMillis
                    HttpResponse(responseCode, null, nextRequestMillis)
                }
            }
        }
        val location = connection.getHeaderField("Location")
        return HttpResponse(responseCode, URL(location), 0L)
    }

    @Throws(IOException::class)
    override fun then(task: Task<Any?>): Any? {
        // Token-request continuation. getResult rethrows an IOException from the failed task as it
        // is, and a null bundle is reported as SERVICE_NOT_AVAILABLE.
        val bundle = task.getResult(IOException::class.java) as Bundle?
            ?: throw IOException("SERVICE_NOT_AVAILABLE")
        // Keys are checked in order: registration_id, then unregistered, then error. The first
        // string present is returned.
        var string = bundle.getString("registration_id")
        if (string == null) {
            string = bundle.getString("unregistered")
            if (string == null) {
                val error = bundle.getString("error")
                // An error of "RST" becomes INSTANCE_ID_RESET, and any other error text is thrown
                // as the message itself.
                if ("RST" == error) {
                    throw IOException("INSTANCE_ID_RESET")
                }
                if (error != null) {
                    throw IOException(error)
                }
                // A bundle with none of the three keys is logged with a stack trace and reported
                // as SERVICE_NOT_AVAILABLE.
                Log.w("FirebaseMessaging", "Unexpected response: $bundle", Throwable())
                throw IOException("SERVICE_NOT_AVAILABLE")
            }
        }
        return string
    }

    // Passes content committed by an input method to the delegate view as a content-info payload.
    // Returns false when the permission request fails or the view hands back part of the payload.
    fun commitContent(content: CompatHolder, flags: Int, opts: Bundle?): Boolean {
        var extras = opts
        val sdk = Build.VERSION.SDK_INT
        var handled = false
        // Bit 1 of the flags asks for read permission on the content, requested only on API 25 or
        // newer. For example, flags 1 on API 30 requests it, while flags 0 or API 24 skip it.
        if (sdk >= 25 && (flags and 1) != 0) {
            try {
                (content.value as InputContent).requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                // When the permission request throws, nothing reaches the view and false is
                // returned.
                return handled
            }
            val parcelable = (content.value as InputContent).unwrap() as Parcelable
            // The extras are copied into a new bundle, or created, so the caller's bundle never
            // receives the input-content entry.
            extras = if (extras == null) Bundle() else Bundle(extras)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
        }
        val description = (content.value as InputContent).description()
        val inputContent = content.value as InputContent
        val data = ClipData(description, ClipData.Item(inputContent.contentUri()))
        val builder: ContentInfoBuilder
        // API 31 and newer use the CompatHolder builder, and older versions use the legacy
        // builder. Both get the same clip and the source value 2.
        if (sdk >= 31) {
            builder = CompatHolder(data, 2)
        } else {
            val legacyBuilder = LegacyContentInfoBuilder()
            builder = legacyBuilder
            legacyBuilder.clip = data
            legacyBuilder.source = 2
        }
        // The link URI and extras are set the same way whichever builder was chosen.
        builder.setLinkUri(inputContent.linkUri())
        builder.setExtras(extras)
        val info = builder.build()
        // The result is true only when performReceiveContent returns null.
        if (ViewCompat.performReceiveContent(delegate as View, info) == null) {
            handled = true
        }
        return handled
    }

    // Open-helper factory whose delegate is the context. A database name is required: a null or
    // empty name throws before any helper is made.
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val context = delegate as Context
        val callback = configuration.callback
        val name = configuration.name
        if (name == null || name.isEmpty()) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        return FrameworkOpenHelper(context, name, callback, true, true)
    }

    // Kind tells which screen the activity result belongs to. Kinds 3, 25, 5, 6, 7 and 22 are
    // matched here, and any other kind is handled as the buy-ticket route picker.
    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            3 -> {
                val deletion = delegate as ActivityAccountDeletion
                // The !! throws if the deletion screen has no biometric provider when the result
                // arrives. The result code is passed on unchanged, whatever it is.
                val handler = deletion.biometricProvider!!
                handler.onAuthResult(result.resultCode)
            }
            25 -> {
                // The answer of the device-credential screen opened before a saved-card purchase.
                val checkout = delegate as CheckoutFragment
                // If the checkout has no login controller, the result is dropped.
                checkout.loginController?.onAuthResult(result.resultCode)
            }
            5 -> {
                val fragment = delegate as HomeFragment
                val activity = fragment.activity
                val main = activity as? ActivityMain
                // Login result for the home screen. Only an OK result with data, in a host that is
                // ActivityMain, is used; the user from the "userEntity" extra is logged in with
                // the activity's push registrar.
                if (main != null && result.resultCode == Activity.RESULT_OK) {
                    val data = result.data
                    if (data != null) {
                        val user = MapUtils.getSerializableExtra(data, "userEntity", UserEntity::class.java) as UserEntity?
                        val userProvider = fragment.userStore!!
                        val outcome = userProvider.login(user, main.pushRegistrar)
                        // A failed login shows an alert with the outcome's message, and a
                        // successful one refreshes the header.
                        if (outcome.error) {
                            DialogUtils.showAlert(fragment.activity, "Errore durante la login", "Impossibile continuare, " + outcome.errorMessage())
                        } else {
                            fragment.updateHeader()
                        }
                    }
                }
            }
            6 -> {
                val fragment = delegate as NotificationsFragment
                // Same login flow for notifications, but a non-OK result shows the empty-list
                // text. A successful login reloads the notifications.
                if (fragment.activity != null) {
                    if (result.resultCode == Activity.RESULT_OK) {
                        val data = result.data
                        if (data != null) {
                            val user = MapUtils.getSerializableExtra(data, "userEntity", UserEntity::class.java) as UserEntity?
                            val userProvider = fragment.userProvider
                            val main = fragment.activity as ActivityMain
                            val outcome = userProvider.login(user, main.pushRegistrar)
                            if (outcome.error) {
                                DialogUtils.showAlert(fragment.activity, "Errore durante la login", "Impossibile continuare, " + outcome.errorMessage())
                            } else {
                                fragment.loadNotifications()
                            }
                        }
                    } else {
                        fragment.textViewNoItems.visibility = View.VISIBLE
                    }
                }
            }
            7 -> {
                val fragment = delegate as TicketsFragment
                val activity = fragment.activity
                // Tickets: after a successful login, the request that was waiting for it, if any,
                // is resumed. The progress bar is shown and the loader is asked again with the
                // same request.
                if (activity != null && result.resultCode == Activity.RESULT_OK) {
                    val data = result.data
                    if (data != null) {
                        val user = MapUtils.getSerializableExtra(data, "userEntity", UserEntity::class.java) as UserEntity?
                        val main = activity as ActivityMain
                        val userProvider = fragment.userProvider!!
                        val outcome = userProvider.login(user, main.pushRegistrar)
                        if (outcome.error) {
                            DialogUtils.showAlert(activity, "Errore durante la login", "Impossibile continuare, " + outcome.errorMessage())
                        } else {
                            val request = fragment.pendingRequest
                            if (request != null) {
                                fragment.progressBar.visibility = View.VISIBLE
                                val service = fragment.ticketsLoader
                                if (service != null) {
                                    service.requestQrOdFromStops(request)
                                }
                            }
                        }
                    }
                }
            }
            22 -> {
                val detail = delegate as ActivityQrDetail
                if (result.resultCode == Activity.RESULT_OK) {
                    // Before finishing, pending handler messages and every timer are stopped and
                    // the list is cleared. None of them can then run against the finished
                    // activity.
                    detail.uiHandler.removeCallbacksAndMessages(null)
                    val timers = detail.timers
                    for (timer in timers) {
                        timer.cancel()
                    }
                    timers.clear()
                    val intent = Intent()
                    // The caller receives the ticket and qrSent=true with RESULT_OK.
                    intent.putExtra("returnTicket", detail.ticket)
                    intent.putExtra("qrSent", true)
                    detail.setResult(Activity.RESULT_OK, intent)
                    detail.finish()
                }
            }
            else -> {
                // Route picker for buying a ticket. The selected route is stored even when the
                // extra is missing, and a non-OK result shows the "route not selected" alert.
                val fragment = delegate as BuyTicketFragment
                val activity = fragment.activity
                if (activity != null) {
                    if (result.resultCode == Activity.RESULT_OK) {
                        val data = result.data
                        if (data != null) {
                            val polymetric = MapUtils.getSerializableExtra(data, "selectedPolymetric", PolymetricLine::class.java) as PolymetricLine?
                            fragment.selectedRoute = polymetric
                            if (polymetric != null) {
                                val quantity = polymetric.quantity
                                if (quantity != null) {
                                    // The route's quantity is converted to an Int and sent as a
                                    // string; for example, 2 becomes "2".
                                    val intValue = quantity.toInt()
                                    fragment.progressBar.visibility = View.VISIBLE
                                    val service = fragment.qrPresenter
                                    if (service != null) {
                                        // Online: a request with op getQrOD and the quantity is
                                        // signed and posted to the ticket-office endpoint. It is
                                        // tagged getSalableQrODAsync, with the presenter as
                                        // listener.
                                        if (service.networkProvider.connected) {
                                            val request = RequestBuilder(3)
                                            request.listener = service
                                            val params = HashMap<String, String>()
                                            params["op"] = "getQrOD"
                                            params["quantity"] = intValue.toString()
                                            service.signRequest("748", params)
                                            request.send(ProviderBase.getBaseUrl() + "/engineCliente/ajax-app-biglietteria.php", params,
                                                "getSalableQrODAsync")
                                        } else {
                                            // Offline: the presenter's callback receives an error
                                            // result with no list under the same tag. The offline
                                            // case thus follows the same result path as a failed
                                            // request; without a callback nothing is delivered.
                                            val outcome = NetworkResult()
                                            outcome.error = true
                                            outcome.errorMessage = "Connessione assente. Impossibile fare acquisti senza connessione internet."
                                            val listener = service.callback
                                            if (listener != null) {
                                                (listener as PassCallback).onListResult(outcome, null, "getSalableQrODAsync")
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        DialogUtils.showAlert(activity, "Percorso non selezionato",
                            "Impossibile continuare senza indicare la partenza e la destinazione del viaggio.")
                    }
                }
            }
        }
    }

    // Kind 12 logs that a notification was opened, 13 completes the pending result with null, and
    // 14 cancels the scheduled future. Any other kind updates the payment button.
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            12 -> {
                NotificationLogger.logNotificationOpen(delegate as Intent)
            }
            13 -> {
                (delegate as PendingResult).completion.setResult(null)
            }
            // cancel(false) does not interrupt a run that is already in progress.
            14 -> {
                (delegate as ScheduledFuture<*>).cancel(false)
            }
            else -> {
                // Payment availability check: true shows the tickets button, while false or an
                // ApiException hides it. Nothing changes when the payment client is gone.
                val checker = delegate as PaymentRequestConfig
                try {
                    // getResult may throw ApiException. In that case the loader is hidden, the
                    // same as a false result.
                    val res = task.getResult() as Boolean
                    val fragment = checker.paymentClient
                    if (fragment != null) {
                        fragment.buttonTickets.visibility = if (res) View.VISIBLE else View.GONE
                    }
                } catch (e: ApiException) {
                    val fragment = checker.paymentClient
                    if (fragment != null) {
                        fragment.buttonTickets.visibility = View.GONE
                    }
                }
            }
        }
    }

    /** Kind 4: the bottom navigation of ActivityMain opens the screen of the tapped item. */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // The item id picks the tab. The first four replace the fragment in the container under
        // their tag; buy opens the buy menu without a replacement and shows the action bar at
        // once.
        val main = delegate as ActivityMain
        when (item.itemId) {
            R.id.PlannerMainFragment -> show(main, main.mainFragment, "frMain")
            R.id.navigation_alerts -> show(main, main.alertFragment, "frAlerts")
            R.id.navigation_reserved -> show(main, main.homeFragment, "frHome")
            R.id.navigation_planner -> show(main, main.tripFragment, "frTrip")
            R.id.navigation_buy -> { main.showBuyMenu(null); main.supportActionBar?.show() }
            else -> return false
        }
        // Returning true marks the tapped item as selected. Any other id returns false and leaves
        // the selection unchanged.
        return true
    }

    /**
     * The action bar is shown once the tab's view is in place: home hides it as its view is
     * created, so it stays hidden only on the home the app starts on, and the screens' titles and
     * menus (home's "Notifiche" too, once the user has come back to it) can be reached.
     */
    private fun show(main: ActivityMain, fragment: Fragment, tag: String) {
        // replace swaps out the current fragment under the given tag. runOnCommit runs its action
        // only after the transaction has been carried out, not when commit is called.
        main.supportFragmentManager.beginTransaction().replace(R.id.containerFragments, fragment, tag)
            .runOnCommit { main.supportActionBar?.show() }.commit()
    }

    // Forwards both layout values unchanged to the card-form presenter.
    override fun onSelectedLayout(first: Float, second: Float) {
        (delegate as CardFormPresenter).onSelectedLayout(first, second)
    }

    // Kind 8 passes the result to the handler and ignores what it returns. Any other kind treats
    // the result as a topics sync task.
    override fun onSuccess(result: Any?) {
        when (kind) {
            8 -> {
                (delegate as ResultHandler).invoke(result)
            }
            else -> {
                val firebaseMessaging = delegate as FirebaseMessaging
                val syncTask = result as TopicsSyncTask
                // A sync starts only when auto-init is on and the store has a pending topic
                // operation.
                if (firebaseMessaging.isAutoInitEnabled() && syncTask.store.nextOperation() != null) {
                    // The syncing flag is read under the task's own lock. If a sync is already
                    // running nothing starts; otherwise one begins with no delay.
                    val syncing = synchronized(syncTask) {
                        syncTask.syncing
                    }
                    if (!syncing) {
                        syncTask.syncWithDelay(0L)
                    }
                }
            }
        }
    }
}
