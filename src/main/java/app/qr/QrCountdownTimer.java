/*
 * Counts down a pass's remaining time on ActivityQrDetail, ticking once per second. On each tick,
 * if the pass's displayMode is 1, it writes the remaining time into locationView using
 * Pass.formatTime. Every tick also logs the label's current text to hintView. On finish, mode 1
 * shows "00:00"; every finish then sets the status state to 5 and calls applyStatusStyle so the
 * screen restyles. The ticket and its status must be non-null when the timer fires, because the
 * checkNotNull calls throw on null.
 */
package app.qr;

import android.os.CountDownTimer;
import android.widget.TextView;

import it.drasavo.AppCtpi.UITicketOffice.ActivityQrDetail;

import json.JsonUtils;
import model.Pass;
import model.PassStatus;

public final class QrCountdownTimer extends CountDownTimer {

    public final ActivityQrDetail activity;

    public QrCountdownTimer(long millisInFuture, ActivityQrDetail activityQrDetail) {
        // The first argument is the total duration in milliseconds; 1000 sets the tick interval to
        // one second.
        super(millisInFuture, 1000L);
        this.activity = activityQrDetail;
    }

    @Override
    public final void onFinish() {
        ActivityQrDetail activityQrDetail = this.activity;
        Pass pass = activityQrDetail.ticket;
        kotlin.jvm.internal.Intrinsics.checkNotNull(pass);
        // The outer "not 0" test together with the inner "equals 1" test means the label is
        // touched only in mode 1.
        if (pass.displayMode != 0) {
            Pass pass2 = activityQrDetail.ticket;
            kotlin.jvm.internal.Intrinsics.checkNotNull(pass2);
            int mode = pass2.displayMode;
            if (mode == 1) {
                TextView textView = activityQrDetail.locationView;
                if (textView != null) {
                    textView.setText("00:00");
                }
            }
        }
        Pass pass3 = activityQrDetail.ticket;
        kotlin.jvm.internal.Intrinsics.checkNotNull(pass3);
        PassStatus passStatus = pass3.status;
        kotlin.jvm.internal.Intrinsics.checkNotNull(passStatus);
        // State 5 is set whatever the display mode is, and applyStatusStyle is called after it so
        // that it reads the new state.
        passStatus.state = 5;
        activityQrDetail.applyStatusStyle();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        ActivityQrDetail activityQrDetail = this.activity;
        Pass pass = activityQrDetail.ticket;
        kotlin.jvm.internal.Intrinsics.checkNotNull(pass);
        if (pass.displayMode != 0) {
            Pass pass2 = activityQrDetail.ticket;
            kotlin.jvm.internal.Intrinsics.checkNotNull(pass2);
            int mode = pass2.displayMode;
            if (mode == 1) {
                TextView countdownView = activityQrDetail.locationView;
                if (countdownView != null) {
                    kotlin.jvm.internal.Intrinsics.checkNotNull(activityQrDetail.ticket);
                    countdownView.setText(Pass.formatTime(millisUntilFinished));
                }
            }
        }
        TextView textView = activityQrDetail.locationView;
        // If locationView is null, String.valueOf turns the null into the text "null", and the log
        // call still runs.
        String valueOf = String.valueOf(textView != null ? textView.getText() : null);
        JsonUtils.logTo(activityQrDetail.hintView, valueOf);
    }
}
