/*
 * Runnable tasks for ActivityQrDetail, chosen by the action code. Action 0 polls the QR status. It
 * logs the call and increments retryCount. It sends a status request for this pass's serial number
 * only when presenter exists and the status state is 1, 6 or 2. Action 1 refreshes the action
 * button. Action 2 animates the ticket background and alert box into place from measured view
 * heights. Any other action shows the alert box when the state is 2. Action 2 depends on layout
 * having run, because getHeight and getY give 0 for views not yet measured.
 */
package app.qr;

import android.view.View;

import it.drasavo.AppCtpi.UITicketOffice.ActivityQrDetail;

import java.util.ArrayList;

import json.JsonUtils;
import app.ticket.TicketRequest;
import model.Pass;
import model.PassStatus;

public final class QrDetailTask implements Runnable {

    public final int action;
    public final ActivityQrDetail activity;

    public QrDetailTask(ActivityQrDetail activityQrDetail, int action) {
        this.action = action;
        this.activity = activityQrDetail;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                ActivityQrDetail activityQrDetail = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activityQrDetail, "this$0");
                JsonUtils.logTo(activityQrDetail.hintView, "DETTAGLIO-getNewQrStatus() ");
                // The counter is raised before the checks below, so it grows even when no request
                // is sent.
                int retryCount = activityQrDetail.retryCount + 1;
                activityQrDetail.retryCount = retryCount;
                TicketRequest ticketRequest = activityQrDetail.presenter;
                if (ticketRequest != null) {
                    Pass pass = activityQrDetail.ticket;
                    // The ticket must be non-null here; checkNotNull throws otherwise.
                    kotlin.jvm.internal.Intrinsics.checkNotNull(pass);
                    PassStatus passStatus = pass.status;
                    // A null status counts as state 0, which matches none of 1, 6 or 2, so no
                    // request is sent.
                    if ((passStatus != null ? passStatus.state : 0) == 1 || (passStatus != null ? passStatus.state : 0) == 6 || (passStatus != null ? passStatus.state : 0) == 2) {
                        ArrayList arrayList = new ArrayList();
                        Pass pass2 = activityQrDetail.ticket;
                        kotlin.jvm.internal.Intrinsics.checkNotNull(pass2);
                        String str = pass2.serialNumber;
                        kotlin.jvm.internal.Intrinsics.checkNotNull(str);
                        arrayList.add(str);
                        // The list holds a single serial number, and the updated retryCount is
                        // passed with it.
                        ticketRequest.requestQrStatus(arrayList, retryCount);
                        break;
                    }
                }
                break;
            }
            case 1: {
                ActivityQrDetail activityQrDetail = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activityQrDetail, "this$0");
                activityQrDetail.updateActionButton();
                break;
            }
            case 2: {
                ActivityQrDetail activityQrDetail = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activityQrDetail, "this$0");
                View view = activityQrDetail.footerView;
                kotlin.jvm.internal.Intrinsics.checkNotNull(view);
                float footerHeight = view.getHeight();
                View qrImage = activityQrDetail.qrImage;
                kotlin.jvm.internal.Intrinsics.checkNotNull(qrImage);
                float qrHeight = qrImage.getHeight();
                View qrImage2 = activityQrDetail.qrImage;
                kotlin.jvm.internal.Intrinsics.checkNotNull(qrImage2);
                // Space between the bottom of the QR image and the footer height. Example: footer
                // 1000, QR at y 300 with height 400 gives 1000 - 700 = 300.
                float spaceBelowQr = footerHeight - (qrImage2.getY() + qrHeight);
                View ticketBackground = activityQrDetail.ticketBackground;
                kotlin.jvm.internal.Intrinsics.checkNotNull(ticketBackground);
                // Ticket offset: the space, less the background's own height, less a further 25
                // px. Continuing the example with height 100: 300 - 100 - 25 = 175.
                float ticketOffset = (spaceBelowQr - ticketBackground.getHeight()) - 25.0f;
                View alertBox = activityQrDetail.alertBox;
                kotlin.jvm.internal.Intrinsics.checkNotNull(alertBox);
                // The alert box sits above the ticket offset by its height in pixels. For example,
                // height 120 gives 175 − 120 = 55.
                float alertOffset = ticketOffset - alertBox.getHeight();
                View ticketBackground2 = activityQrDetail.ticketBackground;
                kotlin.jvm.internal.Intrinsics.checkNotNull(ticketBackground2);
                // translationY is measured from the view's layout position. Both animations last
                // 500 ms and start together, so the two views move in step.
                ticketBackground2.animate().translationY(ticketOffset).setDuration(500L).start();
                View alertBox2 = activityQrDetail.alertBox;
                kotlin.jvm.internal.Intrinsics.checkNotNull(alertBox2);
                alertBox2.animate().translationY(alertOffset).setDuration(500L).start();
                break;
            }
            default: {
                ActivityQrDetail activityQrDetail = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activityQrDetail, "this$0");
                Pass pass = activityQrDetail.ticket;
                if (pass != null) {
                    PassStatus passStatus = pass.status;
                    if (passStatus != null && passStatus.state == 2) {
                        View alertBox = activityQrDetail.alertBox;
                        kotlin.jvm.internal.Intrinsics.checkNotNull(alertBox);
                        // 0 is View.VISIBLE; the box is only shown here, never hidden.
                        alertBox.setVisibility(0);
                        break;
                    }
                }
                break;
            }
        }
    }
}
