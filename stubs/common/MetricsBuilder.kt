// Stand-in for datatransport's ClientMetrics.Builder as app.transport.backend.CallbackAdapter fills
// it (the builder's fields are private there): the parts of one client health report.
package common

import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics
import com.google.android.datatransport.runtime.firebase.transport.GlobalMetrics
import com.google.android.datatransport.runtime.firebase.transport.LogSourceMetrics
import com.google.android.datatransport.runtime.firebase.transport.TimeWindow

class MetricsBuilder {
    @JvmField var timeWindow: TimeWindow? = null
    @JvmField var sourceMetrics: MutableList<LogSourceMetrics> = ArrayList()
    @JvmField var globalMetrics: GlobalMetrics? = null
    @JvmField var appNamespace: String = ""

    fun build(): ClientMetrics = ClientMetrics.newBuilder().setWindow(timeWindow).setLogSourceMetricsList(sourceMetrics)
        .setGlobalMetrics(globalMetrics).setAppNamespace(appNamespace).build()
}
