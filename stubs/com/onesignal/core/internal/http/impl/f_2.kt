// Stand-in for OneSignal's internal HttpClient (core.internal.http.impl), called by
// app.http.HttpDefaults.get: a blocking GET of the URL, answered at once (never suspends) with the
// status code and the body.
package com.onesignal.core.internal.http.impl

import app.http.HttpTarget
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.Continuation

open class f_2 : HttpTarget {
    fun get(url: String, contentType: String?, callback: Continuation<Any?>): Any? {
        val connection = URL(url).openConnection() as HttpURLConnection
        if (contentType != null) connection.setRequestProperty("Content-Type", contentType)
        try {
            val code = connection.responseCode
            val stream = if (code < 400) connection.inputStream else connection.errorStream
            return Pair(code, stream?.bufferedReader()?.use { it.readText() })
        } finally {
            connection.disconnect()
        }
    }
}
