// Stand-in for OneSignal's internal GooglePlayServicesUpgradePrompt, whose dialog button is handled
// by app.alerts.DialogClickListener (variant 2): the activity that shows the prompt.
package com.onesignal.notifications.internal.registration.impl;

import android.app.Activity;

public class d_2 {
    public final Activity activity;

    public d_2(Activity activity) {
        this.activity = activity;
    }
}
