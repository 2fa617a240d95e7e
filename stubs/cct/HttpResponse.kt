// Stand-in for CctTransportBackend.HttpResponse (package-private): the status code, the redirect
// URL and the delay the server asks for before the next request.
package cct

import java.net.URL

class HttpResponse(@JvmField val code: Int, @JvmField val redirectUrl: URL?, @JvmField val nextRequestMillis: Long)
