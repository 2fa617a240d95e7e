// Stand-in for the button handler of OneSignal's internal GooglePlayServicesUpgradePrompt, called
// by app.alerts.DialogClickListener (variant 2): the positive button opens Google Play services in
// the store so that it can be updated.
package com.onesignal.notifications.internal.registration.impl;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class c_2 {
    public static void a(d_2 prompt, DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
        try {
            prompt.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            prompt.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
        }
    }
}
