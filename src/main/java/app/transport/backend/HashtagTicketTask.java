/*
 * Applies a hashtag filter to the parent AlertsFragment by writing its fields directly, then
 * closes the HashtagFragment sheet.
 */
package app.transport.backend;

import android.view.View;

import app.alerts.AlertsFragment;
import app.alerts.HashtagFragment;
import transit.Ticket;

/**
 * Runs after a hashtag is tapped in the hashtag sheet (mode 9): the alerts screen that opened the
 * sheet is filtered down to the alerts of that line, the hashtag is shown above the list and the
 * sheet is closed.
 */
public final class HashtagTicketTask implements Runnable {
    public final HashtagFragment fragment;
    public final Ticket hashtag;

    public HashtagTicketTask(HashtagFragment fragment, int mode, Ticket hashtag) {
        this.fragment = fragment;
        this.hashtag = hashtag;
    }

    @Override
    public void run() {
        AlertsFragment alerts = fragment.parentFragment;
        // All three are needed to filter and label the list; without them the sheet still closes.
        if (alerts != null && alerts.alertProvider != null && alerts.textViewHashtag != null) {
            alerts.filtering = true;
            alerts.filteredAlerts = alerts.alertProvider.findAlertsForLine(hashtag);
            alerts.tabAlerts.setVisibility(View.INVISIBLE);
            // The tabs are hidden and the label shows the id with a hash, for example "#12" for id
            // 12.
            alerts.textViewHashtag.setText("#" + hashtag.id);
            alerts.textViewHashtag.setVisibility(View.VISIBLE);
            // The empty-list text shows only when no alert matches the line.
            alerts.textViewNoItems.setVisibility(alerts.filteredAlerts.isEmpty() ? View.VISIBLE : View.INVISIBLE);
            alerts.refreshList();
        }
        // Dismissed only when the dialog exists.
        if (fragment.getDialog() != null) {
            fragment.dismiss();
        }
    }
}
