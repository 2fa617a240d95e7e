// Stand-in for CctTransportBackend.HttpRequest (package-private): one upload request, its URL,
// API key and body.
package cct

import java.net.URL

class HttpRequest(@JvmField val url: URL, @JvmField val body: Any?, @JvmField val apiKey: String?)
