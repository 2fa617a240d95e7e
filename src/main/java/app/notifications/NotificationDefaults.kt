/*
 * Adds suspend extension functions on d_2 that cast the receiver to G_2 and forward their
 * arguments, supplying defaults for the optional ones.
 */
@file:JvmName("NotificationDefaults")

package app.notifications

import com.onesignal.notifications.internal.data.impl.G_2

suspend fun d_2.listNotificationsForOutstanding(
    excludedIds: List<Int>? = null
): Any? =
    (this as G_2).listNotificationsForOutstanding(excludedIds)

suspend fun d_2.markAsConsumed(
    consumedOn: Int,
    consumed: Boolean,
    reason: String? = null,
    extra: Boolean = true
): Any? =
    (this as G_2).markAsConsumed(consumedOn, consumed, reason, extra)
