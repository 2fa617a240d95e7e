/*
 * Shows one ticket pass: it decodes the pass's Base64 QR image, fills in the title, serial, order,
 * trips and expiry texts, and restyles the card from the status state. onCreate reads the Pass
 * from the intent, binds the views, sets up the network, presenter and app directives, and then
 * calls refreshViews, which always ends in applyStatusStyle. Status replies arrive in
 * onStatusResult. It posts QrDetailTask(this, 0) again after refreshSeconds and redraws when the
 * returned state differs from the stored one. uiHandler holds that recurring task: onPause clears
 * it and onResume posts it again. Position updates requested while the ticket is active reach
 * onLocationChanged, which writes the locality into locationView.
 */
package it.drasavo.AppCtpi.UITicketOffice

import data.DownloadCallback
import network.NetworkResult
import app.network.AppDirectives
import app.network.ServerResponseHandler
import app.response.JsonListParser
import app.ticket.TicketRequest
import app.map.MapUtils
import json.JsonUtils
import app.qr.EnumOrdinalMap
import app.qr.QrCountdownTimer
import app.qr.QrDetailClickListener
import app.qr.QrDetailTask
import app.transport.backend.CallbackAdapter
import model.Pass
import passes.PassCallback
import passes.PassesResponse
import androidx.appcompat.app.AppCompatActivity

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.Toolbar
import androidx.activity.result.contract.ActivityResultContracts

import it.drasavo.AppCtpi.R
import it.drasavo.AppCtpi.UIViewNetworkAlert.UIViewNetworkAlert

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Acts as the presenter's pass callback, a download callback and a location listener, so status
 * replies and position fixes all land on the main screen object.
 */
class ActivityQrDetail : AppCompatActivity(), PassCallback, DownloadCallback, LocationListener {

    companion object {
        const val NO_VALUE = 0
    }

    @JvmField
    var presenter: TicketRequest? = null
    @JvmField
    var alertBox: TextView? = null
    var locationManager: LocationManager? = null
    var geocoder: Geocoder? = null
    var appDirectives: AppDirectives? = null
    @JvmField
    var retryCount = 0
    @JvmField
    var ticket: Pass? = null
    @JvmField
    var footerView: View? = null
    var statusBanner: View? = null
    var qrContainer: View? = null
    @JvmField
    var ticketBackground: View? = null
    var topLabel: TextView? = null
    var statusBadge: TextView? = null
    @JvmField
    var qrImage: ImageView? = null
    var titleView: TextView? = null
    var remainingLabel: TextView? = null
    @JvmField
    var locationView: TextView? = null
    var detailView: TextView? = null
    var expiryView: TextView? = null
    var serialView: TextView? = null
    var orderView: TextView? = null
    @JvmField
    var hintView: TextView? = null
    var networkAlert: UIViewNetworkAlert? = null
    /**
     * Set to true only in onStatusResult, when a reply carried a state different from the one
     * shown.
     */
    @JvmField
    var statusChanged = false
    /**
     * Carries the recurring QrDetailTask(this, 0). Tasks posted through the separate Handler
     * objects in onCreate and scheduleAnimations are not on this handler, so onPause's
     * removeCallbacksAndMessages leaves them queued.
     */
    @JvmField
    val uiHandler = Handler(Looper.getMainLooper())
    /**
     * Fades from invisible to opaque. onCreate sets it to 50 ms after an 800 ms offset, reversing
     * forever, and applyStatusStyle runs it on the QR container only while the ticket is active.
     */
    val blinkAnimation = AlphaAnimation(0.0f, 1.0f)
    /**
     * Keeps each countdown timer that startCountdown starts. Every active-state restyle adds one
     * more.
     */
    @JvmField
    val timers = ArrayList<CountDownTimer>()
    var actionButton: Button? = null
    @JvmField var resultLauncher: ActivityResultLauncher<android.content.Intent>? = null

    override fun onStatusResult(result: NetworkResult, response: PassesResponse?, tag: String) {
        JsonUtils.logTo(hintView, "DETTAGLIO-RICEVUTO ")
        appDirectives?.let {
            // The next task is posted before the error checks, so the cycle continues after failed
            // replies too; with refreshSeconds 30 the delay is 30 * 1000 = 30000 ms.
            uiHandler.postDelayed(QrDetailTask(this, 0), (it.refreshSeconds * 1000).toLong())
        }
        // Reached only when the response did not fail, which is what the non-null assertion on
        // response relies on.
        if (result.error) return
        if (!response!!.success) return
        // Compares only the first returned status with the stored one. A ticket without a status
        // is never updated here.
        ticket?.let { t ->
            t.status?.let { status ->
                if (status.state != response.arrayOfStatus[0].state) {
                    t.status = response.arrayOfStatus[0]
                    refreshViews()
                    statusChanged = true
                }
            }
        }
        // Runs on every successful reply, so the button follows the current state even when
        // nothing changed.
        updateActionButton()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }

    override fun onListResult(result: NetworkResult, response: JsonListParser, tag: String) {
    }

    override fun onPause() {
        super.onPause()
        // Drops every pending task on uiHandler, including the refresh task, while the screen is
        // not in the foreground. onResume posts it again.
        uiHandler.removeCallbacksAndMessages(null)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The position updates that applyStatusStyle asked for end with the screen.
        locationManager?.removeUpdates(this)
    }

    override fun onPassesResult(result: NetworkResult, response: PassesResponse?, tag: String) {
    }

    override fun onDownloadFinished(isLoading: Boolean) {
    }

    override fun onLocationChanged(location: Location) {
        try {
            // The dash is written first, so a lookup that finds nothing leaves the dash rather
            // than an old locality.
            locationView?.text = "-"
            geocoder?.let { coder ->
                val result = coder.getFromLocation(location.latitude, location.longitude, 1)!!
                if (result.isNotEmpty()) {
                    locationView?.text = result[0].locality
                }
            }
        } catch (_: Exception) {
            locationView?.text = "-"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE: keep the ticket out of screenshots and recents
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_qr_detail)

        val toolbar = findViewById<Toolbar>(R.id.toolbarQrDetail)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle("")
        toolbar.setNavigationOnClickListener(QrDetailClickListener(this, 0))

        try {
            // Reads the Pass stored as a serializable extra under "QrTicketEntity". Without it the
            // method returns early, appDirectives stays null, and onResume then schedules nothing.
            ticket = intent?.let { MapUtils.getSerializableExtra(it, "QrTicketEntity", Pass::class.java) as Pass? }
            if (ticket == null) return

            networkAlert = findViewById(R.id.alert_network)
            statusBanner = findViewById(R.id.statusBanner)
            qrContainer = findViewById(R.id.qrContainer)
            topLabel = findViewById(R.id.labelValidText)
            statusBadge = findViewById(R.id.labelUsedText)
            qrImage = findViewById(R.id.qrImage)
            titleView = findViewById(R.id.txtTicketTitle)
            remainingLabel = findViewById(R.id.labelRemaining)
            locationView = findViewById(R.id.locationBus)
            detailView = findViewById(R.id.txtTicketDetail)
            expiryView = findViewById(R.id.txtTicketExpiry)
            serialView = findViewById(R.id.txtSerialNumber)
            orderView = findViewById(R.id.txtOrderNumber)
            footerView = findViewById(R.id.footerLayout)
            ticketBackground = findViewById(R.id.cardView)
            hintView = findViewById(R.id.txtHint)
            alertBox = findViewById(R.id.txtAlertNetwork)
            // Clipping and the first pair of delayed tasks are set up only when the card view
            // exists in the layout.
            ticketBackground?.let { bg ->
                bg.setClipToOutline(true)
                scheduleAnimations()
            }
            actionButton = findViewById(R.id.btnAzioneTicketAttivo)
            actionButton!!.setOnClickListener(QrDetailClickListener(this, 1))
            hintView!!.visibility = View.GONE
            networkAlert!!.startMonitoring()
            val bgShape = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(androidx.core.content.ContextCompat.getColor(this@ActivityQrDetail, R.color.splash_background))
                setStroke(1, androidx.core.content.ContextCompat.getColor(this@ActivityQrDetail, R.color.splash_background))
                cornerRadius = 15.0f
            }
            alertBox!!.background = bgShape
            // The alert box starts invisible and keeps its rounded background, so it only needs to
            // be made visible later.
            alertBox!!.visibility = View.INVISIBLE
            blinkAnimation.setDuration(50L)
            blinkAnimation.setStartOffset(800L)
            blinkAnimation.setRepeatMode(Animation.REVERSE)
            blinkAnimation.setRepeatCount(Animation.INFINITE)

            val network = NetworkResult(this)
            // Setting this activity as the presenter's callback is what routes status replies into
            // onStatusResult.
            presenter = TicketRequest(this, network).apply {
                callback = this@ActivityQrDetail
            }
            network.listener = this
            network.start()
            // Must be read here, before onResume, which uses refreshSeconds from it to post the
            // first refresh task.
            appDirectives = ServerResponseHandler(this, network, 0).getAppDirectives(NetworkResult())
            geocoder = Geocoder(this, Locale.getDefault())
            locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Runs after geocoder and locationManager are assigned, because applyStatusStyle may
            // request location updates and call onLocationChanged straight away.
            refreshViews()

            // Activity result launchers have to be registered before the activity reaches the
            // started state, so this stays in onCreate.
            resultLauncher = registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                CallbackAdapter(22, this)
            )

            // Uses a fresh main-thread Handler rather than uiHandler, so onPause does not cancel
            // this one-off task posted after 500 ms.
            Handler(Looper.getMainLooper()).postDelayed(
                QrDetailTask(this, 1),
                500L
            )
        } catch (ex: Exception) {
            ex.message
        }
    }

    override fun onProviderEnabled(p0: String) {
    }

    override fun onProviderDisabled(p0: String) {
    }

    @Suppress("DEPRECATION")
    override fun onStatusChanged(p0: String?, p1: Int, p2: Bundle?) {
    }

    override fun onResume() {
        super.onResume()
        appDirectives?.let {
            uiHandler.postDelayed(QrDetailTask(this, 0), (it.refreshSeconds * 1000).toLong())
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    fun refreshViews() {
        qrImage?.let {
            // The QR arrives as a Base64 string; the decoded bytes are turned into the bitmap
            // shown in the QR image.
            val imgBytes = Base64.decode(ticket!!.base64QR, Base64.DEFAULT)
            it.setImageBitmap(BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.size))
        }
        titleView?.text = ticket!!.title
        serialView?.text = "Seriale: " + ticket!!.serialNumber
        orderView?.let { view ->
            view.text = "Ordine n° " + ticket!!.orderId.toString() + " del " + SimpleDateFormat("dd MMMM yyyy HH:mm").format(ticket!!.orderDate)
        }
        ticket!!.status?.let { status ->
            val sb = StringBuilder()
            // With 3 remaining of 10 purchased this gives "Corse disponibili: 3 di 10". If only
            // the purchased count is present, the text is just " di 10".
            status.remainingTrips?.let { sb.append("Corse disponibili: $it") }
            status.purchasedTrips?.let { sb.append(" di $it") }
            detailView?.text = sb.toString()
            status.expiryDate?.let { expDate ->
                expiryView?.text = "Entro il " + SimpleDateFormat("dd MMMM yyyy HH:mm").format(expDate)
            }
            // Only states 5 and 4 set badge text; any other state leaves whatever text the badge
            // already had.
            if (status.state == 5) {
                statusBadge?.text = "USATO"
            } else if (status.state == 4) {
                statusBadge?.text = "NON VALIDO"
            }
        }
        expiryView?.let {
            ticket!!.status?.let { status ->
                status.expiryDate?.let { expDate ->
                    it.text = "Entro il " + SimpleDateFormat("dd MMMM yyyy HH:mm").format(expDate)
                }
            }
        }
        // Styling runs last, so it can hide or recolor the texts that were just filled in.
        applyStatusStyle()
    }

    fun updateActionButton() {
        ticket?.let {
            it.status?.let { status ->
                if (status.state != 2) {
                    actionButton!!.visibility = View.INVISIBLE
                } else {
                    actionButton!!.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Posts QrDetailTask codes 2 and 3 at 600 and 1200 ms on a new Handler. Each call queues
     * another pair, and onPause does not remove them.
     */
    fun scheduleAnimations() {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(
            QrDetailTask(this, 2),
            600L
        )
        handler.postDelayed(
            QrDetailTask(this, 3),
            1200L
        )
    }

    fun applyStatusStyle() {
        // A missing status counts as state 0, which maps to -1 and so takes the else branch below.
        val statusCode = ticket!!.status?.state ?: 0
        val statusType = if (statusCode == 0) {
            -1
        } else {
            // States are 1-based while the map is indexed from zero: state 3 reads ordinalMap[2].
            EnumOrdinalMap.ordinalMap[statusCode - 1]
        }

        when (statusType) {
            // Active ticket: blinking QR, countdown or position info
            1 -> {
                locationView?.visibility = View.VISIBLE
                remainingLabel?.visibility = View.VISIBLE
                qrContainer?.visibility = View.VISIBLE
                topLabel?.visibility = View.VISIBLE
                statusBadge?.visibility = View.GONE
                qrContainer?.startAnimation(blinkAnimation)
                statusBanner?.visibility = View.INVISIBLE
                ticketBackground?.background = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ticket_background_in_use)
                remainingLabel?.setTextColor(Color.WHITE)
                locationView?.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.alert_location_text))
                titleView?.setTextAppearance(android.R.style.TextAppearance_Large)
                titleView?.typeface = Typeface.create("sans-serif-large", Typeface.BOLD)
                titleView?.setTextColor(Color.WHITE)
                detailView?.setTextColor(Color.WHITE)
                detailView?.typeface = Typeface.create(
                    "sans-serif-medium",
                    Typeface.NORMAL
                )
                expiryView?.setTextColor(Color.WHITE)
                expiryView?.visibility = View.GONE
                serialView?.setTextColor(Color.WHITE)
                orderView?.setTextColor(Color.WHITE)
                orderView?.visibility = View.VISIBLE
                networkAlert?.setDisconnectedCustomSubTitle("Alcune informazioni potrebbero non essere aggiornate")

                // Only service type 2 shows the user's position. Every other service type shows a
                // remaining-minutes label instead.
                if (ticket!!.serviceType != 0 && ticket!!.serviceType == 2) {
                    remainingLabel?.text = "la tua posizione"
                    locationView?.text = "sconosciuta"
                    locationManager?.let { lm ->
                        if (androidx.core.content.ContextCompat.checkSelfPermission(
                                this,
                                "android.permission.ACCESS_FINE_LOCATION"
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            // Shows the last known GPS fix at once, then asks for updates at most
                            // every 5000 ms or every 50 m. Both happen only when fine location
                            // permission is granted.
                            lm.getLastKnownLocation("gps")?.let { onLocationChanged(it) }
                            lm.requestLocationUpdates("gps", 5000L, 50.0f, this)
                        } else {
                            locationView?.text = "sconosciuta"
                        }
                    }
                    startCountdown()
                    scheduleAnimations()
                    // Returns early because scheduleAnimations was already called on the line
                    // above.
                    return
                } else {
                    remainingLabel?.text = "minuti rimanenti"
                    // The placeholder stays until the countdown writes a time.
                    locationView?.text = "--:--"
                    startCountdown()
                }
            }

            // For this type the QR and position views are hidden, a banner in the used color is
            // shown, and the texts turn black.
            2 -> {
                locationView?.visibility = View.GONE
                remainingLabel?.visibility = View.GONE
                qrContainer?.visibility = View.GONE
                topLabel?.visibility = View.GONE
                statusBadge?.visibility = View.GONE
                qrContainer?.clearAnimation()
                statusBanner?.visibility = View.VISIBLE
                statusBanner?.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.ticket_status_used))
                ticketBackground?.background = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ticket_background)
                titleView?.setTextAppearance(android.R.style.TextAppearance_Large)
                titleView?.typeface = Typeface.create("sans-serif-large", Typeface.BOLD)
                titleView?.setTextColor(Color.BLACK)
                detailView?.setTextColor(Color.BLACK)
                detailView?.typeface = Typeface.create(
                    "sans-serif-medium",
                    Typeface.NORMAL
                )
                expiryView?.setTextColor(Color.BLACK)
                serialView?.setTextColor(Color.BLACK)
                orderView?.setTextColor(Color.BLACK)
                orderView?.visibility = View.VISIBLE
                // In this state the offline subtitle tells the user to validate anyway.
                networkAlert?.setDisconnectedCustomSubTitle("Valida ugualmente il biglietto. Lo vedrai validato appena tornerà la linea")
            }

            else -> {
                locationView?.visibility = View.GONE
                remainingLabel?.visibility = View.GONE
                qrContainer?.visibility = View.GONE
                topLabel?.visibility = View.GONE
                qrContainer?.clearAnimation()
                statusBanner?.visibility = View.VISIBLE
                statusBanner?.setBackgroundColor(Color.RED)
                ticketBackground?.background = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ticket_background_invalid)
                statusBadge?.visibility = View.VISIBLE

                if (ticket!!.status?.state == 5) {
                    statusBadge?.text = "USATO"
                }

                titleView?.setTextAppearance(android.R.style.TextAppearance_Large)
                detailView?.setTextColor(Color.GRAY)
                detailView?.typeface = Typeface.create(
                    "sans-serif-light",
                    Typeface.NORMAL
                )
                expiryView?.setTextColor(Color.GRAY)

                // A used ticket (state 5) also hides its expiry line.
                if (ticket!!.status?.state == 5) {
                    expiryView?.visibility = View.GONE
                }

                serialView?.setTextColor(Color.GRAY)
                orderView?.setTextColor(Color.GRAY)
                orderView?.visibility = View.GONE
                networkAlert?.setDisconnectedCustomSubTitle("Alcune informazioni potrebbero non essere aggiornate")
            }
        }
        // Reached by types 2 and other only, since the position case of type 1 returns before this
        // line.
        scheduleAnimations()
    }

    /**
     * The timer length is endOfTravel minus the current time in milliseconds. An end 90 seconds
     * ahead gives 90000, and an end already passed gives a negative value. No timer starts when
     * endOfTravel is null, and a null status fails the !! assertion.
     */
    fun startCountdown() {
        ticket!!.status!!.endOfTravel?.let { expires ->
            val timeLeft = expires.time - Date().time
            timers.add(QrCountdownTimer(timeLeft, this).start())
        }
    }
}
