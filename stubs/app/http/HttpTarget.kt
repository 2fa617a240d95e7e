// Stand-in for OneSignal's internal IHttpClient (core.internal.http), the client type that
// app.http.HttpDefaults.get takes; the implementation is com.onesignal.core.internal.http.impl.f_2.
package app.http

interface HttpTarget
