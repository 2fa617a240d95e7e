// Stand-in for Material's MaterialCalendar as app.alerts.ViewClickListener (variant 2) uses it (its
// selector is private and setSelector package-private): which selector shows (i0: 1 days,
// 2 years) and the switch between the day and year views.
package com.google.android.material.datepicker;

import android.view.View;

public class j {
    public int i0 = 1;
    public final View dayFrame;
    public final View yearFrame;

    public j(View dayFrame, View yearFrame) {
        this.dayFrame = dayFrame;
        this.yearFrame = yearFrame;
    }

    public void u0(int selector) {
        i0 = selector;
        yearFrame.setVisibility(selector == 2 ? View.VISIBLE : View.GONE);
        dayFrame.setVisibility(selector == 2 ? View.GONE : View.VISIBLE);
    }
}
