package app.http

import com.onesignal.core.internal.http.impl.f_2
import kotlin.coroutines.Continuation

// Forwards to the implementation; an omitted content type is null.
fun get(
    httpClient: HttpTarget,
    url: String,
    contentType: String? = null,
    callback: Continuation<Any?>
): Any? = (httpClient as f_2).get(url, contentType, callback)
