// Stand-in for androidx.core's ViewCompat content-receiving helper as
// app.transport.backend.CallbackAdapter.commitContent calls it: hands the content to the view's
// receivers and returns what none of them consumed.
package viewcompat

import android.view.View
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat

object ContentReceivers {
    fun perform(view: View, payload: ContentInfoCompat): ContentInfoCompat? = ViewCompat.performReceiveContent(view, payload)
}
