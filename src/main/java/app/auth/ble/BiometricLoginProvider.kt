/*
 * Confirms the user's identity and publishes a Bluetooth LE GATT service, reporting each outcome
 * to a listener rather than returning it. For login, the third constructor picks BiometricPrompt
 * on API 30 and above, or the KeyguardManager confirm-credential screen below that. performLogin
 * then reports failures to callback as NetworkResult objects, and onAuthResult turns an Activity
 * result code into one. For Bluetooth, the first constructor fills in adapter, bluetoothManager,
 * config and the two BLE callbacks that startAdvertising needs; each early exit goes to
 * listener.postResult. callback and listener must be assigned before use, and availabilityVerified
 * must be set true before performLogin.
 */
package app.auth.ble

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.BluetoothLeAdvertiser
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.ParcelUuid
import android.text.TextUtils
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.biometric.BiometricFragment
import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricViewModel
import androidx.biometric.BiometricManager
import androidx.work.WorkerParameters
import androidx.fragment.app.FragmentActivity
import androidx.work.impl.WorkDatabase
import app.ble.QrGattCallback
import ble.callbacks.BleAdvertiseCallback
import ble.callbacks.BleGattServerCallback
import androidx.core.content.ContextCompat
import androidx.work.Configuration
import androidx.work.impl.utils.taskexecutor.TaskExecutor
import handlers.HandlerExecutor
import androidx.work.impl.foreground.ForegroundProcessor
import it.drasavo.AppCtpi.UITicketOffice.ActivityQrReceiver
import network.NetworkResult
import androidx.work.impl.model.WorkSpec
import app.registration.RegisterRequestListener
import app.registration.RegistrationFormListener
import util.AuthenticatorUtils
import java.util.ArrayList
import java.util.Arrays
import java.util.UUID
import java.util.concurrent.Executor

class BiometricLoginProvider {

    var taskExecutor: TaskExecutor? = null

    var adapter: BluetoothAdapter? = null
    /**
     * Set only by the login constructor: from canAuthenticate on API 30 and above, from
     * isDeviceSecure below. When false, performLogin reports an error instead of prompting.
     */
    var isBiometricSupported: Boolean = false
    /**
     * This class never sets it to true, so a caller must set it after its own availability check,
     * or performLogin always answers with a generic error.
     */
    var availabilityVerified: Boolean = false
    var context: Context? = null
    var prompt: BiometricPrompt? = null

    // receives the results of startAdvertising
    @JvmField
    var listener: ActivityQrReceiver? = null
    var bluetoothManager: BluetoothManager? = null
    var launcher: ActivityResultLauncher<Intent>? = null
    var workDatabase: WorkDatabase? = null
    /**
     * Both callbacks are created only by the first constructor, so startAdvertising on an instance
     * built another way would hit an uninitialized lateinit.
     */
    lateinit var serverCallBack: BleGattServerCallback
    lateinit var advertiseCallback: BleAdvertiseCallback
    @JvmField
    var gattServer: BluetoothGattServer? = null
    @JvmField
    var config: QrGattCallback? = null
    var foregroundProcessor: ForegroundProcessor? = null
    @JvmField
    var advertiser: BluetoothLeAdvertiser? = null
    var keyguardManager: KeyguardManager? = null
    var configuration: Configuration? = null
    var workSpec: WorkSpec? = null
    @JvmField
    var title: String? = null
    @JvmField
    var description: String? = null
    @JvmField
    var subtitle: String? = null
    var extras: WorkerParameters.RuntimeExtras? = null


    /**
     * Does not set listener, so startAdvertising's results are dropped until the caller assigns
     * it.
     */
    constructor(context: ActivityQrReceiver, config: QrGattCallback?) {
        this.context = context
        this.config = config

        bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        adapter = bluetoothManager!!.getAdapter()
        serverCallBack = BleGattServerCallback(this)
        advertiseCallback = BleAdvertiseCallback(this)
    }

    /**
     * Only stores the work-related objects and the application context. No Bluetooth or biometric
     * field is initialized, so neither login nor advertising works on such an instance.
     */
    constructor(
        context: Context,
        configuration: Configuration?,
        taskExecutor: TaskExecutor?,
        foregroundProcessor: ForegroundProcessor?,
        workDatabase: WorkDatabase?,
        workSpec: WorkSpec?,
        tags: ArrayList<*>?
    ) {
        this.extras = WorkerParameters.RuntimeExtras()
        this.context = context.applicationContext
        this.taskExecutor = taskExecutor
        this.foregroundProcessor = foregroundProcessor
        this.configuration = configuration
        this.workDatabase = workDatabase
        this.workSpec = workSpec
        this.tags = tags
    }

    /**
     * Login constructor. On API above Q the context must be a FragmentActivity, since it is cast to
     * FragmentActivity; otherwise the device lock screen is used through KeyguardManager.
     */
    constructor(context: Context, launcher: ActivityResultLauncher<Intent>?) {
        availabilityVerified = false
        // performLogin throws if title is empty, so these defaults keep it non-empty.
        title = "title"
        description = "descriprion"
        subtitle = "subTitle"
        this.launcher = launcher
        // API 30 and above take the BiometricPrompt path. API 29 and below use the keyguard path,
        // where launcher must be non-null for anything to be shown.
        val i = Build.VERSION.SDK_INT
        if (i > Build.VERSION_CODES.Q) {
            val manager = BiometricManager.from(context)
            // 33023 = BIOMETRIC_WEAK or DEVICE_CREDENTIAL
            when (manager.canAuthenticate(33023)) {
                // BIOMETRIC_SUCCESS
                0 -> {
                    isBiometricSupported = true
                }

                // BIOMETRIC_ERROR_HW_UNAVAILABLE
                1 -> {
                    isBiometricSupported = false
                }

                // BIOMETRIC_ERROR_NO_HARDWARE
                12 -> {
                    isBiometricSupported = false
                }

                // BIOMETRIC_ERROR_NONE_ENROLLED
                11 -> {
                    isBiometricSupported = false
                }
            }

            // Either branch delivers the prompt's callbacks on the main looper.
            val executor: Executor? =
                if (i >= Build.VERSION_CODES.P) {
                    ContextCompat.getMainExecutor(context)
                } else {
                    HandlerExecutor(
                        Handler(
                            context.getMainLooper()
                        ), 0
                    )
                }
            // The listener gets this provider, so prompt outcomes can be routed back through it.
            val onLoginListener = RegistrationFormListener(this)
            if (executor == null) {
                throw IllegalArgumentException("Executor must not be null.")
            }
            val activity: FragmentActivity = context as FragmentActivity
            prompt = BiometricPrompt(activity, executor, onLoginListener)
        } else {
            val keyguardManager =
                context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            this.keyguardManager = keyguardManager
            // True when a PIN, pattern or password secures the device. Fingerprint enrolment alone
            // is not checked on this path.
            isBiometricSupported = keyguardManager.isDeviceSecure()
        }
    }

    /**
     * resultCode is an Activity result code: -1 is RESULT_OK, 0 is RESULT_CANCELED, anything else counts as
     * a failed check. requestCode is fixed at 11, so only resultCode decides the branch.
     */
    fun onAuthResult(resultCode: Int) {
        val requestCode = 11
        if (resultCode == -1 && requestCode == 11) {
            //user logged in
            callback.onRegisterRequested(NetworkResult())
        } else if (resultCode == 0 && requestCode == 11) {
            val loginResponse = NetworkResult()
            loginResponse.error = true
            loginResponse.errorMessage =
                "Impossibile continuare. Per la tua sicurezza dobbiamo essere sicuri che tu sia autorizzato a continuare. Inserisci il codice, oppure il segno o l'impronta."
            callback.onRegisterRequested(loginResponse)
        } else {
            val loginResponse = NetworkResult()
            loginResponse.error = true
            loginResponse.errorMessage =
                "Impossibile continuare. Codice errato o impronta non riconosciuta."
            callback.onRegisterRequested(loginResponse)
        }
    }

    /**
     * The order of checks matters: the verification flag first, then lock or biometric
     * availability. Each of these failures sends an error NetworkResult and returns. Invalid
     * prompt settings throw IllegalArgumentException instead of reporting.
     */
    fun performLogin() {
        if (!availabilityVerified) {
            Log.e(
                "BiometricLoginProvider Error: ",
                "E' stata chiamata la funzione performLogin senza prima aver verificato isAvailable"
            )
            val loginResponse = NetworkResult()
            loginResponse.error = true
            loginResponse.errorMessage = "Errore imprevisto"
            callback.onRegisterRequested(loginResponse)
            return
        }
        if (!isBiometricSupported) {
            //l'utente non ha configurato una modalità di accesso
            val loginResponse = NetworkResult()
            loginResponse.error = true
            loginResponse.errorMessage =
                "Impossibile continuare. Per procedere in sicurezza è necessario attivare un codice di sblocco oppure un riconoscimento biometrico su telefono. Impostare un codice di sblocco o un'impronta digitale nella sezione impostazioni->sicurezza"
            callback.onRegisterRequested(loginResponse)
            return
        }
        val i = Build.VERSION.SDK_INT
        if (i > Build.VERSION_CODES.Q) {
            val title = this.title
            val description = this.description
            val subtitle = this.subtitle
            // Because the label is always null, the two checks below reduce to one rule: device
            // credential must be allowed. If it is, neither branch throws and the prompt is built.
            val negativeButtonLabel: String? = null
            if (TextUtils.isEmpty(title)) {
                throw IllegalArgumentException("Title must be set and non-empty.")
            } else if (!AuthenticatorUtils.isSupported(32783)) {
                // 32783 = BIOMETRIC_STRONG or DEVICE_CREDENTIAL
                throw IllegalArgumentException(
                    "Authenticator combination is unsupported on API " + i + ": BIOMETRIC_STRONG | DEVICE_CREDENTIAL"
                )
            } else {
                val allowDeviceCredential =
                    AuthenticatorUtils.isDeviceCredentialAllowed(
                        32783
                    )
                if (TextUtils.isEmpty(negativeButtonLabel) && !allowDeviceCredential) {
                    throw IllegalArgumentException("Negative text must be set and non-empty.")
                } else if (!TextUtils.isEmpty(negativeButtonLabel) && allowDeviceCredential) {
                    throw IllegalArgumentException("Negative text must not be set if device credential authentication is allowed.")
                } else {
                    // No negative button text is set, matching the rule that it must be absent
                    // when device credential is allowed.
                    val promptInfo =
                        BiometricPrompt.PromptInfo.Builder().setTitle(title!!).setSubtitle(subtitle)
                            .setDescription(description).setAllowedAuthenticators(32783).build()

                    // shows the prompt, adding the biometric fragment first if it is missing
                    prompt!!.authenticate(promptInfo)

                }
            }

        } else {
            val keyguardManager =
                keyguardManager!!
            // On this path isBiometricSupported came from isDeviceSecure and was checked above, so
            // a lock screen exists to confirm against.
            val intent = keyguardManager.createConfirmDeviceCredentialIntent(
                title, description
            )
            // The result arrives through the launcher's registered callback as an Activity result
            // code, the kind onAuthResult interprets. If launcher is null, nothing is shown and no
            // result is reported.
            launcher?.launch(intent)
        }
    }
    var tags: ArrayList<*>? = null
    /**
     * Must be assigned before onAuthResult or performLogin, which report every outcome through it.
     */
    lateinit var callback: RegisterRequestListener

    /**
     * The first flag is passed true only when Bluetooth is off. The second is true only when
     * multiple advertisement is unsupported. The third carries missing permissions and the fourth
     * an error message. A successful start posts nothing here; its outcome reaches
     * advertiseCallback.
     */
    @SuppressLint("MissingPermission")
    fun startAdvertising() {
        // checks the Bluetooth state and the runtime permissions before opening the GATT server and advertising
        if (!adapter!!.isEnabled()) {
            listener?.postResult(true, false, null, null)
            return
        }
        if (!adapter!!.isMultipleAdvertisementSupported()) {
            listener?.postResult(false, true, null, null)
            return
        }
        // The array grows by one per missing permission. For example, on API 31 with neither
        // permission granted it ends as [BLUETOOTH_CONNECT, BLUETOOTH_ADVERTISE], size 2. Below
        // API 31 both checks are skipped and it stays empty.
        var permissions = arrayOf<String>()
        if (Build.VERSION.SDK_INT >= 31 && (context as Context).checkSelfPermission(android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            permissions = Arrays.copyOf<String>(
                permissions,
                permissions.size + 1
            )
            permissions[permissions.size - 1] =
                android.Manifest.permission.BLUETOOTH_CONNECT
        }
        if (Build.VERSION.SDK_INT >= 31 && (context as Context).checkSelfPermission(android.Manifest.permission.BLUETOOTH_ADVERTISE) != PackageManager.PERMISSION_GRANTED) {
            permissions = Arrays.copyOf<String>(
                permissions,
                permissions.size + 1
            )
            permissions[permissions.size - 1] =
                android.Manifest.permission.BLUETOOTH_ADVERTISE
        }
        // Stops before touching the adapter so the receiver can request exactly the listed
        // permissions and call again.
        if (permissions.size > 0) {
            listener?.postResult(false, false, permissions, null)
            return
        }
        // If this returns null, the safe call below skips advertising and no result is posted.
        advertiser = adapter!!.getBluetoothLeAdvertiser()

        val serviceUuid: UUID = config!!.serviceUuid
        val service =
            BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        // A null list yields a primary service with no characteristics.
        val characteristics: ArrayList<BluetoothGattCharacteristic>? =
            config!!.characteristics
        if (characteristics != null) {
            for (characteristic in characteristics) {
                service.addCharacteristic(characteristic)
            }
        }

        gattServer = bluetoothManager!!.openGattServer(
            context as Context,
            serverCallBack
        )
        // Covers both a server that failed to open and a service the server rejected. The close
        // call is a no-op when the server is null.
        if (gattServer == null || !gattServer!!.addService(service)) {
            gattServer?.close()
            listener?.postResult(
                false, false, null,
                "Errore durante l'avvio del bluetoot. Impossibile aggiungere il servizio $serviceUuid."
            )
            return
        }

        // Default settings are used, so the advertising mode, power and connectability are the
        // platform defaults.
        val settings = AdvertiseSettings.Builder()
            .build()
        // Leaving out the device name keeps room in the advertisement for the service UUID, the
        // only identifier that scanners see.
        val data = AdvertiseData.Builder()
            .setIncludeDeviceName(false)
            .addServiceUuid(ParcelUuid(serviceUuid))
            .build()
        try {
            advertiser?.startAdvertising(
                settings,
                data,
                advertiseCallback
            )
            // Exception si verifica se android.Manifest.permission.BLUETOOTH_ADVERTISE permission is not given
        } catch (e: SecurityException) {

            // Reported as a message only. The GATT server opened above stays open in gattServer.
            listener?.postResult(
                false, false, null,
                "Errore durante l'avvio del bluetooth. Verificare di aver concesso i permessi."
            )
        }
    }
}
