/*
 * Base for network providers that sign request parameters, track timeouts and persist data in the
 * app's files directory with Java serialization. The ApiSession is loaded once in the constructor
 * and written back by saveProviderInfo, which writeString also calls after each cached string.
 * signRequest fills a parameter map before it is sent, and onResponse updates the shared
 * NetworkResult's timed-out flag. File and signing failures are caught and logged, not thrown.
 */
package app.provider

import network.NetworkResult

import android.content.Context
import android.os.Build
import android.util.Log

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.math.BigInteger
import java.net.SocketTimeoutException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.TreeMap

public abstract class ProviderBase(@JvmField public val context: Context, @JvmField public val networkProvider: NetworkResult) {
    @JvmField
    public var timeoutMinutes: Int = 10

    @JvmField
    public var providerInfo: ApiSession = ApiSession()

    @JvmField
    public var disabled: Boolean = false

    init {
        // A missing or unreadable file, or an object of another class, falls back to a fresh
        // ApiSession.
        try {
            val file = File(context.getFilesDir().toString() + "/" + FILE_NAME_PROVIDER_INFO_ENTITY)
            val input = ObjectInputStream(FileInputStream(file))
            providerInfo = input.use { it.readObject() as ApiSession }
        } catch (ex: Exception) {
            providerInfo = ApiSession()
            ex.printStackTrace()
        }
    }

    public fun signRequest(secType: String?, parameters: HashMap<String, String>) {
        try {
            val version = Build.VERSION.SDK_INT.toString() + ""
            val versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName

            parameters.put("ver", "ANDROID" + ":" + version + ";" + "APP" + ":" + versionName)
            val version2 = Build.VERSION.SDK_INT.toString() + ""
            val version_name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName
            parameters.put("ver", "ANDROID" + ":" + version2 + ";" + "APP" + ":" + version_name)
            // Without a security type, the signature covers only op, as SHA-1 of APP_ID + op +
            // APP_ID; a missing op is appended as the text null.
            if (secType == null) {
                var raw = APP_ID
                raw += parameters.get("op")
                raw += APP_ID
                parameters.put("sc", sha1(raw))
            } else if (secType == "748") {
                // secType is added before sorting, so it is signed too: with op=a and ver=v, the
                // ordered values give a748v. Any other non-null secType adds no sc.
                parameters.put("secType", secType)
                // Values are concatenated in key order
                val sortedParameters = TreeMap<String?, String?>(parameters)
                var rawString = ""
                for ((key, value) in sortedParameters) {
                    rawString += value
                }

                var raw = APP_ID
                raw += rawString
                raw += APP_ID
                parameters.put("sc", sha1(raw))
            }
        } catch (e: Exception) {
            // A failure here, such as a package lookup error, can leave ver set but no sc.
            Log.e("DEV", "ERR")
        }
    }

    /**
     * True only when lastTime is later than now minus timeoutMinutes: with 10 minutes, a time 5
     * minutes ago gives true and 15 minutes ago gives false.
     */
    public fun isStale(lastTime: Date?): Boolean {
        if (this.disabled) return false
        if (lastTime == null) return false
        val ago = Calendar.getInstance()
        ago.add(Calendar.MINUTE, timeoutMinutes * -1)
        return ago.getTime().before(lastTime)
    }

    public open fun onResponse(result: NetworkResult, response: String, operation: String, params: HashMap<String, String>) {
        // Only a SocketTimeoutException marks the shared provider as timed out; any other result
        // clears the flag.
        if (result.exception is SocketTimeoutException) {
            networkProvider.setTimedOut(true)
        } else {
            networkProvider.setTimedOut(false)
        }
    }

    public fun readString(key: String): String {
        try {
            val file = File(context.getFilesDir().toString() + "/" + key + ".ser")
            val input = ObjectInputStream(FileInputStream(file))
            return input.use { it.readObject() as String }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // An empty result also stands for a missing or unreadable entry.
        return ""
    }

    public fun writeString(jsonResp: String, key: String) {
        try {
            val file = File(context.getFilesDir().toString() + "/" + key + ".ser")
            val output = ObjectOutputStream(FileOutputStream(file))
            output.writeObject(jsonResp)
            output.flush()
            output.close()


            // Skipped when the string write fails, because the exception jumps to the catch.
            this.saveProviderInfo()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    public fun saveProviderInfo() {
        var output: ObjectOutputStream
        try {
            val file = File(context.getFilesDir().toString() + "/" + FILE_NAME_PROVIDER_INFO_ENTITY)
            output = ObjectOutputStream(FileOutputStream(file))
            output.writeObject(providerInfo)
            output.flush()
            output.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    public companion object {
        private val FILE_NAME_PROVIDER_INFO_ENTITY: String = "ctpiProviderInfoEntity.ser"

        private val APP_ID: String = "YOUR-APP-SECRET"

        @JvmStatic
        @Throws(NoSuchAlgorithmException::class)
        public fun sha1(string: String): String {
            val md = MessageDigest.getInstance("SHA-1")

            md.reset()
            val buffer = string.toByteArray(charset("utf8"))
            md.update(buffer)

            val digest = md.digest()
            // Signum 1 reads the digest as unsigned, and %040x pads it to 40 hex digits, so a
            // digest with a leading zero byte keeps its zeros.
            val bi: BigInteger = BigInteger(1, digest)

            val formatParameter = "%040x"
            return formatParameter.format(bi)
        }

        @JvmStatic
        public fun getBaseUrl(): String {
            // The build type is fixed at compile time
            if ("release" == "debug") {
                return "https://staging.provider.example"
            } else {
                // Uses the app.baseUrl system property when set, otherwise the built-in production
                // address.
                return System.getProperty("app.baseUrl", "https://www.provider.example")
            }
        }
    }
}
