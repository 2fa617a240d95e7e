// Stand-in for androidx.core's ContentInfoCompat.BuilderCompatImpl (package-private), the builder
// used by app.transport.backend.CallbackAdapter.commitContent.
package viewcompat

import android.net.Uri
import android.os.Bundle
import androidx.core.view.ContentInfoCompat

interface ContentInfoBuilder {
    fun setLinkUri(uri: Uri?)
    fun setExtras(extras: Bundle?)
    fun build(): ContentInfoCompat
}
