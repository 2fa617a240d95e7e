/*
 * On each timer run, posts a ViewRunnable for the alert to the UI thread; alert.context must be an
 * Activity.
 */
package app.alert

import common.ViewRunnable
import android.app.Activity
import it.drasavo.AppCtpi.UIViewNetworkAlert.UIViewNetworkAlert
import java.util.TimerTask

class NetworkAlertTask(val alert: UIViewNetworkAlert) : TimerTask() {
    override fun run() {
        (alert.context as Activity).runOnUiThread(ViewRunnable(22, alert))
    }
}
