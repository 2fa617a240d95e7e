// Stand-in for an R8-merged holder of androidx.core (package-private there), used by
// app.transport.backend.CallbackAdapter.commitContent in two roles: the wrapper that carries the
// committed input content in value, and (SDK 31 and later) the content builder made from a clip
// (value) and its source (kind), built as the legacy builder builds it.
package platform

import android.content.ClipData
import androidx.core.view.ContentInfoCompat
import viewcompat.LegacyContentInfoBuilder

class CompatHolder(@JvmField val value: Any?, @JvmField val kind: Int) : LegacyContentInfoBuilder() {
    override fun build(): ContentInfoCompat {
        clip = value as ClipData
        source = kind
        return super.build()
    }
}
