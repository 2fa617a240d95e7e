// Stand-in for firebase-encoders-json's JsonValueObjectEncoderContext (package-private), used by
// app.transport.backend.CallbackAdapter to write a request body: hands the encoders to the
// library's JsonDataEncoderBuilder and writes each added object as JSON to the writer.
package json

import com.google.firebase.encoders.ObjectEncoder
import com.google.firebase.encoders.ValueEncoder
import com.google.firebase.encoders.json.JsonDataEncoderBuilder
import java.io.Writer

class JsonStreamWriter(
    @JvmField val jsonWriter: Writer,
    objectEncoders: Map<Class<*>, ObjectEncoder<*>>,
    valueEncoders: Map<Class<*>, ValueEncoder<*>>,
    fallbackEncoder: ObjectEncoder<Any>,
    ignoreNulls: Boolean
) {
    @Suppress("UNCHECKED_CAST")
    private val encoder = JsonDataEncoderBuilder().apply {
        for ((type, e) in objectEncoders) registerEncoder(type as Class<Any>, e as ObjectEncoder<Any>)
        for ((type, e) in valueEncoders) registerEncoder(type as Class<Any>, e as ValueEncoder<Any>)
        registerFallbackEncoder(fallbackEncoder)
        ignoreNullValues(ignoreNulls)
    }.build()

    fun add(value: Any?): JsonStreamWriter {
        // A null value writes nothing here, while JsonValueObjectEncoderContext writes a JSON null
        // for it.
        if (value != null) encoder.encode(value, jsonWriter)
        return this
    }

    fun finish() {
        jsonWriter.flush()
    }
}
