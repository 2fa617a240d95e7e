// Stand-in for the encoder set of firebase-encoders-json's JsonDataEncoderBuilder (kept private
// there), read by app.transport.backend.CallbackAdapter: the object and value encoders by class,
// the fallback encoder and whether null values are left out.
package json

import com.google.firebase.encoders.ObjectEncoder
import com.google.firebase.encoders.ValueEncoder

class JsonEncoderConfig(
    @JvmField val objectEncoders: Map<Class<*>, ObjectEncoder<*>>,
    @JvmField val valueEncoders: Map<Class<*>, ValueEncoder<*>>,
    @JvmField val fallbackEncoder: ObjectEncoder<Any>,
    @JvmField val ignoreNulls: Boolean
)
