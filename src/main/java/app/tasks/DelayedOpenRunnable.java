/*
 * Holds the code, the screen and the loaded menu; when run, it maps the code to a menu index and
 * hands that index to HomeFragment's row action.
 */
package app.tasks;

import app.menu.MenuRequest;
import app.qr.HomeFragment;
import app.response.JsonListParser;

/**
 * Posted by HomeFragment after the reserved-area menu arrives when the screen was opened with a
 * "GOTO" argument: opens the menu item whose code (or screen name) it gives, as a tap on that row
 * would.
 */
public final class DelayedOpenRunnable implements Runnable {
    public final String code;
    public final HomeFragment fragment;
    public final JsonListParser menu;

    public DelayedOpenRunnable(String code, HomeFragment fragment, JsonListParser menu, int mode) {
        this.code = code;
        this.fragment = fragment;
        this.menu = menu;
    }

    @Override
    public void run() {
        // The post may run after the fragment has left its activity or before the menu has items,
        // and then nothing happens.
        if (fragment.getActivity() == null || menu.items == null) {
            return;
        }
        // Home's "Notifiche linee" names the line-notifications screen, whose menu code is code50.
        String wanted = "NotificationRoadConfiguration".equals(code) ? fragment.menuConfig.code50 : code;
        Integer index = MenuRequest.findIndexByCode(wanted, menu.items);
        // A null index leaves the screen as it is.
        if (index != null) {
            fragment.onPositionAction(index);
        }
    }
}
