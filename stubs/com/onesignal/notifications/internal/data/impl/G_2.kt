// Stand-in for OneSignal's internal NotificationRepository (notifications.internal.data.impl),
// called by app.notifications' extensions: keeps the shown notifications in memory, lists those
// still outstanding and marks them opened or dismissed.
package com.onesignal.notifications.internal.data.impl

import app.notifications.d_2

open class G_2 : d_2 {
    class Row(val androidId: Int, val groupId: String?) {
        var dismissed = false
        var opened = false
    }

    val rows = mutableListOf<Row>()

    // Notifications neither opened nor dismissed, less the excluded Android ids.
    suspend fun listNotificationsForOutstanding(excludedIds: List<Int>?): List<Row> = synchronized(rows) {
        rows.filter { !it.dismissed && !it.opened && (excludedIds == null || it.androidId !in excludedIds) }
    }

    // Marks the notification (or, for a summary with clearGroup, its whole group) as dismissed or opened.
    suspend fun markAsConsumed(androidId: Int, dismissed: Boolean, summaryGroup: String?, clearGroup: Boolean) {
        synchronized(rows) {
            for (row in rows) {
                val hit = if (summaryGroup != null && clearGroup) row.groupId == summaryGroup else row.androidId == androidId
                if (hit) {
                    if (dismissed) row.dismissed = true else row.opened = true
                }
            }
        }
    }
}
