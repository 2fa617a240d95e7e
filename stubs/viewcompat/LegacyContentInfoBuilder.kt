// Stand-in for androidx.core's ContentInfoCompat.BuilderCompatImpl for SDK below 31
// (package-private): the clip, the source, the link and the extras, built into a ContentInfoCompat.
package viewcompat

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import androidx.core.view.ContentInfoCompat

open class LegacyContentInfoBuilder : ContentInfoBuilder {
    @JvmField var clip: ClipData? = null
    @JvmField var source: Int = 0
    private var linkUri: Uri? = null
    private var extras: Bundle? = null

    override fun setLinkUri(uri: Uri?) {
        linkUri = uri
    }

    override fun setExtras(extras: Bundle?) {
        this.extras = extras
    }

    /**
     * The built content always has flags 0, since this stub keeps no flags, unlike the androidx
     * builder, which passes on those given to setFlags.
     */
    override fun build(): ContentInfoCompat = ContentInfoCompat.Builder(clip!!, source).setLinkUri(linkUri).setExtras(extras).build()
}
