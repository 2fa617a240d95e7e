// Stand-in for datatransport's CctTransportBackend (package-private in transport-backend-cct) as
// app.transport.backend.CallbackAdapter's send attempt reads it: the read timeout and the JSON
// encoder configuration of the request bodies.
package cct

import json.JsonEncoderConfig

class CctBackend(@JvmField val readTimeout: Int, @JvmField val encoderHolder: Lazy<JsonEncoderConfig>)
