/*
 * Shows a pass taken from the launching intent and lets the user hand it on, either to nearby
 * devices found by a BLE scan or by mail. onCreate binds the views, reads the pass, builds the
 * network, request and BLE helper objects, points them back at this activity, then starts a scan.
 * Results come back through onBleScanResult and showMessage, which post runnables to the main
 * looper, and through onSendFinished, which uses sendMode to pick which progress widgets to reset
 * before reporting the outcome. onDestroy stops the scan, closes the stored gatt connections and
 * stops the network provider started in onCreate.
 */
package it.drasavo.AppCtpi.UITicketOffice

import common.PasswordChangeView
import app.user.UserProvider
import app.util.DialogUtils
import network.NetworkResult
import feedback.MessageRunnable
import app.alerts.ClickHandler
import app.ble.BleTicketSender
import app.ble.DeviceConnection
import app.map.MapUtils
import app.provider.ApiResponse
import app.qr.SenderDialogClickListener
import app.qr.SenderSearchStatusTask
import app.ticket.TicketRequest
import app.ui.ItemAdapter
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import it.drasavo.AppCtpi.R
import model.Pass
import ble.callbacks.BleGattCallback
import ble.callbacks.BleScanCallback
import androidx.appcompat.app.AppCompatActivity
import metrics.PushHelper
import java.text.SimpleDateFormat

//Si occupa del passaggio del biglietto, a terzi per mail e/o a dispositivi con bluetooth abilitato vicini
class ActivityQrSender : AppCompatActivity() {

    /**
     * Filled from the pass in onCreate; the subtitle is set only when the pass status carries an
     * expiry date.
     */
    lateinit var textViewTicketTitle: TextView
    lateinit var textViewTicketSubTitle: TextView

    lateinit var blueToothSearchProgress: ProgressBar
    lateinit var textViewBleSearchStatic: TextView

    /**
     * Starts visible; its text is replaced once every requested permission is granted.
     */
    lateinit var textViewNoBleNote: TextView

    /**
     * Stays INVISIBLE from onCreate until something else changes it; laid out as a horizontal
     * list.
     */
    lateinit var recyclerViewBleRecipients: RecyclerView

    /**
     * Both send widgets start hidden and are hidden again when a BLE send finishes.
     */
    lateinit var blueToothSendProgress: ProgressBar

    lateinit var textViewBleSend: TextView

    /**
     * Re-enabled when a mail send finishes, whatever the outcome.
     */
    lateinit var buttonInvia: Button

    lateinit var editTextMail: EditText
    lateinit var emailSendProgress: ProgressBar

    //gestisce la ricerca e l'interconnessionr con altri dispositivi virtuali
    lateinit var bleCentral: PushHelper

    /**
     * Its connections are closed in onDestroy, and its sendStatus reports the transfer outcome to
     * the peer.
     */
    lateinit var bleTicketSender: BleTicketSender
    /**
     * When null, no status is sent to the peer and the success message leaves out the recipient.
     */
    var deviceConnection: DeviceConnection? = null


    lateinit var adapterForBleRecipients: ItemAdapter
    /**
     * Null when the intent has no "QrTicketEntity" extra; the title and subtitle then keep their
     * layout values.
     */
    var qrTicketEntity: Pass? = null
    lateinit var user: UserProvider

    /**
     * Started in onCreate before being handed to TicketRequest, and stopped in onDestroy.
     */
    lateinit var networkProvider: NetworkResult
    lateinit var ticketRequest: TicketRequest

    //torna true al termine di un invio via BLE
    var bleSendAvailable = true

    //1 = invio via BLE, altrimenti invio per mail
    var sendMode = 3
    companion object {
        const val STATE_NONE = 0
    }

    /**
     * Compared with requestCode in onRequestPermissionsResult; results carrying any other code are
     * ignored there.
     */
    private val permissionsRequestCodeBlueAll = 15874962

    /**
     * Posting to a main-looper Handler lets this be called from any thread; a new Handler is made
     * on each call.
     */
    fun refreshUi() {
        val updateUi = PasswordChangeView(18,this)
        with(Handler(Looper.getMainLooper())) {
            post(updateUi)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_qr_ble)
        textViewTicketTitle = findViewById(R.id.textViewTicketTitle)
        textViewTicketSubTitle = findViewById(R.id.textViewTicketSubTitle)
        blueToothSearchProgress = findViewById(R.id.blueToothSearchProgress)
        textViewBleSearchStatic = findViewById(R.id.textViewBleSearchStatic)
        textViewNoBleNote = findViewById(R.id.textViewNoBleNote)
        recyclerViewBleRecipients = findViewById(R.id.recyclerViewBleRecipients)
        blueToothSendProgress = findViewById(R.id.blueToothSendProgress)
        textViewBleSend = findViewById(R.id.textViewBleSend)
        buttonInvia = findViewById(R.id.buttonInvia)
        editTextMail = findViewById(R.id.editTextMail)
        emailSendProgress = findViewById(R.id.emailSendProgress)

        // Initial state: the static text and the note show, and the recipient list stays hidden.
        textViewBleSearchStatic.visibility = View.VISIBLE
        textViewNoBleNote.visibility = View.VISIBLE
        recyclerViewBleRecipients.visibility = View.INVISIBLE

        // The adapter starts with an empty list, and clicks are reported to this activity.
        adapterForBleRecipients = ItemAdapter(5).also{ itemAdapter ->
            itemAdapter.items = java.util.ArrayList<Any>()
            itemAdapter.listener = this
        }
        recyclerViewBleRecipients.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerViewBleRecipients.adapter = adapterForBleRecipients

        // Send progress stays hidden until a send starts.
        blueToothSendProgress.visibility = View.INVISIBLE
        textViewBleSend.visibility = View.INVISIBLE
        emailSendProgress.visibility = View.INVISIBLE

        buttonInvia.setOnClickListener(ClickHandler(7, this))


        //qui è passato il biglietto da inviare
        intent?.let {
            // The nullable cast lets a missing extra leave qrTicketEntity null instead of failing.
            qrTicketEntity = MapUtils.getSerializableExtra(intent, "QrTicketEntity", Pass::class.java) as Pass?
        }

        qrTicketEntity?.let {
            textViewTicketTitle.text = it.title
            val status = it.status
            status?.expiryDate?.let {

                // No Locale is passed, so the full month name from MMMM follows the device's
                // default locale; HH gives 24-hour time.
                val dateFormat = SimpleDateFormat("dd MMMM yyyy HH:mm")
                val useThinDate = dateFormat.format(it)
                textViewTicketSubTitle.text = "Da usare entro il ${useThinDate}"
            }
        }

        // The network provider is started before TicketRequest receives it.
        user = UserProvider(this, 6)
        networkProvider = NetworkResult(this)
        networkProvider.start()
        ticketRequest = TicketRequest(this, networkProvider)
        ticketRequest.activityListener = this;

        // The activity is both sender and qrSender, so transfer callbacks come back here.
        bleTicketSender = BleTicketSender().also {
            it.sender = this
            it.qrSender = this
        }

        // The helper gets this activity, the ticket sender, the Bluetooth adapter, and scan and
        // gatt callbacks that both hold the helper itself.
        bleCentral = PushHelper().also{
            it.transportName = this
            it.code = bleTicketSender

            val bluetoothManager: BluetoothManager =
                getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
            // A device without Bluetooth has a null adapter; eventMillis is then left unset.
            bluetoothManager.adapter?.let{ adapter ->
                it.eventMillis = adapter
            }
            it.uptimeMillis = BleScanCallback(it)
            it.autoMetadata = BleGattCallback(it)
        }
        bleCentral.encodedPayload = this

        // The scan starts only after every collaborator above has been assigned.
        bleCentral.startBluetoothScan()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving the screen ends the scan, the connections and the network watch it started.
        (bleCentral.eventMillis as BluetoothAdapter?)?.bluetoothLeScanner?.stopScan(bleCentral.uptimeMillis as BleScanCallback)
        // A null connections list or a connection without gatt is skipped.
        bleTicketSender.connections?.forEach { it.gatt?.close() }
        networkProvider.stop()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionsRequestCodeBlueAll) {
            // An empty result means the request was interrupted; nothing changes.
            if (grantResults.isEmpty()) {
                // If user interaction was interrupted, the permission request
                // is cancelled and you receive empty arrays.
            } else {
                // One denial is enough: for [GRANTED, DENIED] the loop sets false and breaks, so
                // no scan restarts.
                var permissionGranted = true


                for ( grantResult in grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = false
                        break
                    }
                }
                // Only when all are granted is the note replaced, the search progress shown and
                // the scan started again.
                if (permissionGranted) {
                    // Permission granted.
                    textViewNoBleNote.text = "Chiedi al destinatario del biglietto di andare sulla lista dei suoi bigletti e premere su 'ricevi'"
                    blueToothSearchProgress.visibility = View.VISIBLE
                    bleCentral.startBluetoothScan()
                }
            }
        }
    }

    //Callback con l'esito della ricerca BLE, gestito sul thread principale
    fun onBleScanResult(statusOk: Boolean, peers: Array<String>?,message: String?) {
        // statusOk, peers and message are handed to SenderSearchStatusTask, which runs on the main
        // thread.
        with(Handler(Looper.getMainLooper())) {
            post(SenderSearchStatusTask(this@ActivityQrSender, statusOk, peers, message))
        }
    }


    //Callback al termine dell'invio del biglietto, via BLE o per mail
    fun onSendFinished(networkResult: NetworkResult,apiResponseSend: ApiResponse?,peer: String) {
        // 1 selects the BLE branch; any other value, including the starting 3, takes the mail
        // branch.
        if(sendMode == 1) {
            textViewBleSend.visibility = View.INVISIBLE
            blueToothSendProgress.visibility = View.INVISIBLE
            // Set back to true so another BLE send can begin.
            bleSendAvailable = true
            when {
                // On a network error or a refused transfer the peer gets a status with flag true;
                // the success branch sends false. Nothing is sent if there is no connection or gatt.
                networkResult.error -> {
                    DialogUtils.showAlert(this@ActivityQrSender,"Errore",networkResult.errorMessage())
                    deviceConnection?.let {
                        it.gatt?.let { gatt ->
                            bleTicketSender.sendStatus(gatt,true)
                        }
                    }
                }
                // Reached only when there is no network error, and the !! requires a non-null
                // response here.
                !apiResponseSend!!.success -> {
                    DialogUtils.showAlert(this@ActivityQrSender,"Errore",apiResponseSend.message)
                    deviceConnection?.let {
                        it.gatt?.let { gatt ->
                            bleTicketSender.sendStatus(gatt,true)
                        }
                    }
                }
                else -> {
                    // On success the peer receives false, the opposite of both error branches.
                    deviceConnection?.let {
                        it.gatt?.let { gatt ->
                            bleTicketSender.sendStatus(gatt,false)
                        }
                    }
                    // Falls back to the generic text unless the connection has both a gatt and a
                    // lastCommand; lastCommand then names the recipient.
                    var msg = "Trasferimento biglietto terminato"
                    deviceConnection?.let {
                        it.gatt?.let { gatt ->
                            it.lastCommand?.let{ lastMessage ->
                                msg = "Trasferimento biglietto a $lastMessage terminato"
                            }
                        }
                    }
                    // The listener differs from the one in the mail branch only by its second
                    // argument.
                    DialogUtils.showAlertWithCallback(this@ActivityQrSender,"Fatto!",
                        msg,
                        SenderDialogClickListener(
                            this@ActivityQrSender,
                            0
                        )
                    )
                }
            }
        }
        else {
            // The button and progress are reset before the outcome dialog, so the user can retry
            // after an error.
            buttonInvia.isEnabled = true
            emailSendProgress.visibility = View.INVISIBLE
            when {
                networkResult.error -> {
                    DialogUtils.showAlert(this@ActivityQrSender,"Errore",networkResult.errorMessage())
                }
                !apiResponseSend!!.success -> {
                    DialogUtils.showAlert(this@ActivityQrSender,"Errore",apiResponseSend.message)
                }
                else -> {
                    // The mail outcome checks the network error first, then the API success flag,
                    // in the same order as the BLE branch.
                    DialogUtils.showAlertWithCallback(this@ActivityQrSender,"Fatto!",
                        "Il destinatario deve aggiornare la lista dei suoi biglietti per vedere il biglietto che gli hai mandato.",
                        SenderDialogClickListener(
                            this@ActivityQrSender,
                            1
                        )
                    )
                }
            }
        }
    }

    //callback per messaggi da mostrare all'utente
    fun showMessage(message: String?, terminate: Boolean) {
        // The terminate flag goes into MessageRunnable, which is posted to the main looper and may
        // run on a later pass.
        val updateUi = MessageRunnable(terminate, message,this@ActivityQrSender)
        with(Handler(Looper.getMainLooper())) {
            post(updateUi)
        }
    }


}
