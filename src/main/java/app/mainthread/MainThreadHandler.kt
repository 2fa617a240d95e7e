/*
 * Creates a Handler for a Looper whose messages are asynchronous where the platform allows it. API
 * 28 and later reach Handler.createAsync by reflection. Older versions use the three-argument
 * constructor with true as its boolean flag, or a plain Handler when that constructor is missing.
 * The static initializer applies this to the main looper once.
 */
package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

import java.lang.reflect.Constructor

public abstract class MainThreadHandler {
    companion object {
        @Volatile
        private var choreographer: Choreographer? = null

        init {
            // Null when no handler can be created for the main looper
            val mainHandlerContext = runCatching {
                // runCatching turns any reflection or construction failure into null, so class
                // initialization does not fail.
                HandlerContext(createMainHandler(Looper.getMainLooper()))
            }.getOrNull()
        }

        @JvmStatic
        public fun createMainHandler(looper: Looper): Handler {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                return method.invoke(null, looper) as Handler
            } else {
                val constructor: Constructor<Handler>
                try {
                    constructor = Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    )
                } catch (e: NoSuchMethodException) {
                    return Handler(looper)
                }
                return constructor.newInstance(looper, null, java.lang.Boolean.TRUE)
            }
        }
    }
}
