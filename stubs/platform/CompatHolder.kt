// Stand-in for an R8-merged holder of androidx.core (package-private there), used by
// app.transport.backend.CallbackAdapter.commitContent in two roles: the wrapper that carries the
// committed input content in value, and (SDK 31 and later) the content builder made from a clip
// (value) and its source (kind).
package platform

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import androidx.core.view.ContentInfoCompat
import viewcompat.ContentInfoBuilder

class CompatHolder(@JvmField val value: Any?, @JvmField val kind: Int) : ContentInfoBuilder {
    private var linkUri: Uri? = null
    private var extras: Bundle? = null

    override fun setLinkUri(uri: Uri?) {
        linkUri = uri
    }

    override fun setExtras(extras: Bundle?) {
        this.extras = extras
    }

    override fun build(): ContentInfoCompat = ContentInfoCompat.Builder(value as ClipData, kind).setLinkUri(linkUri).setExtras(extras).build()
}
