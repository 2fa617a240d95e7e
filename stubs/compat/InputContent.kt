// Stand-in for androidx.core's InputContentInfoCompat.InputContentInfoCompatImpl (package-private),
// the content an input method commits to app.transport.backend.CallbackAdapter.commitContent.
package compat

import android.content.ClipDescription
import android.net.Uri

interface InputContent {
    fun contentUri(): Uri
    fun description(): ClipDescription
    fun linkUri(): Uri?
    fun unwrap(): Any?
    fun requestPermission()
}
