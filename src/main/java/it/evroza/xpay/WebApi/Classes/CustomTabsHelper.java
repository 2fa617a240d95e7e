/*
 * Static-only helper, closed to instances by its private constructor; its one method passes null
 * as the package list to CustomTabsClient.getPackageName and returns whatever that picks.
 */
package it.evroza.xpay.WebApi.Classes;

import android.content.Context;

import androidx.browser.customtabs.CustomTabsClient;

/**
 * Picks the browser that shows the payment page in a Custom Tab.
 */
final class CustomTabsHelper {

    private CustomTabsHelper() {
    }

    /**
     * The default browser when it offers the Custom Tabs service, else null (the service is then
     * bound without a package).
     */
    static String getPackageNameToUse(Context context) {
        return CustomTabsClient.getPackageName(context, null);
    }
}
