// Stand-in for transport-backend-cct's LogResponse (package-private): the upload reply, of which
// app.transport.backend.CallbackAdapter reads the delay asked for before the next request.
package proto

import android.util.JsonReader
import android.util.JsonToken
import java.io.Reader

class ServerResponse(@JvmField val nextRequestMillis: Long) {
    companion object {
        @JvmStatic
        fun parse(reader: Reader): ServerResponse {
            val json = JsonReader(reader)
            // A reply without nextRequestWaitMillis gives 0 here; the library's LogResponse throws
            // an IOException instead.
            var next = 0L
            json.use {
                it.beginObject()
                while (it.hasNext()) {
                    if (it.nextName() == "nextRequestWaitMillis") {
                        next = if (it.peek() == JsonToken.STRING) it.nextString().toLong() else it.nextLong()
                    } else {
                        it.skipValue()
                    }
                }
                it.endObject()
            }
            return ServerResponse(next)
        }
    }
}
