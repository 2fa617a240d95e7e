/*
 * Wraps one run of ActivityMain against the Backend for the screen tests. backend() or morning()
 * start the Backend, signedIn() stores a user, and launch() builds the activity; anything meant to
 * be in place when the activity is created has to come before launch(). Every action that changes
 * the screen ends in settle(), so replies and the work they post have run before the next check.
 * Text lookups share two depth-first walks over shown views: collect gathers texts, and find
 * returns the first match, looking in the showing dialog before the window. stop() ends the
 * Backend.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.user.UserProvider;
import it.drasavo.AppCtpi.ActivityMain;
import it.drasavo.AppCtpi.R;
import model.UserEntity;
import network.NetworkResult;
import org.robolectric.RuntimeEnvironment;
import standin.Backend;

/** Drives the app as its user does: ActivityMain started against the backend stand-in. */
public final class App {
    public final Backend backend;
    /**
     * controller and main stay null until launch(), so texts, find and nav throw
     * NullPointerException when called before it.
     */
    public ActivityController<ActivityMain> controller;
    public ActivityMain main;

    private App(Backend backend) {
        this.backend = backend;
    }

    /** The stand-in running, with no user stored; the app is launched by launch(). */
    public static App backend() {
        // the slow-line flag is the process's; a new start begins with the line not slow
        new NetworkResult().setTimedOut(false);
        return new App(Backend.start());
    }

    /** Stores Anna (a user of the stand-in's data) as the signed-in user, as the login does. */
    public App signedIn() {
        UserEntity anna = new UserEntity();
        anna.guid = "3f6c1d2e-0000-4000-8000-000000000101";
        anna.firstName = "Anna";
        anna.lastName = "Bellini";
        anna.email = "anna@valbrina.example";
        new UserProvider(RuntimeEnvironment.getApplication(), 6).login(anna, null);
        return this;
    }

    public App launch() {
        // setup takes the activity through create, start, postCreate, resume and visible; settle
        // then lets the requests those callbacks started come back.
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        main = controller.get();
        settle();
        return this;
    }

    /** The stand-in at 07:40 on 15 December 2026, the morning the screen tests are set in. */
    public static App morning() {
        App app = backend();
        // The clock is replaced before anything is launched, and morning() does not launch, so
        // callers still chain launch().
        app.backend.clock = Phone.clock("2026-12-15T07:40");
        return app;
    }

    public static App start() {
        return backend().launch();
    }

    public void stop() {
        backend.stop();
    }

    /** Runs the main looper until the requests in flight have come back (about half a second). */
    public void settle() {
        // Twenty-five rounds of 20 ms make about half a second of wall time; the last idle runs
        // whatever arrived during the final sleep.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void until(java.util.function.BooleanSupplier done) {
        // await fails with AssertionError after 15 seconds; settle afterwards lets work posted by
        // the awaited reply run.
        Replies.await(done);
        settle();
    }

    public void nav(int itemId) {
        // Selecting an item fires the navigation listener as a tap would; itemId is expected to be
        // one of the constants at the end of the class.
        main.bottomNavigation.setSelectedItemId(itemId);
        settle();
    }

    /** The visible texts of the window and of the dialog on top, in screen order. */
    public List<String> texts() {
        return texts(main);
    }

    /** The visible texts of the activity's window and of the dialog on top, in screen order. */
    static List<String> texts(Activity activity) {
        // Window texts come first and the dialog's last. Only the latest dialog is read, so an
        // older one still showing behind it is left out.
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    public boolean shows(String text) {
        // Each text is matched on its own, so a phrase split over two views is not found.
        for (String t : texts()) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Fails unless a visible text contains the given one. */
    public void sees(String text) {
        if (!shows(text)) {
            throw new AssertionError(text + " not in " + texts());
        }
    }

    /** Waits until a visible text contains the given one. */
    public void waitFor(String text) {
        try {
            until(() -> shows(text));
        } catch (AssertionError e) {
            // The failure adds the latest toast's text, which is null when no toast was shown, so
            // a message that went to a toast appears in the error.
            throw new AssertionError(text + " not in " + texts() + " / " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Taps the visible view (window or dialog) whose text contains the given text. */
    public void tap(String text) {
        View view = find(text);
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\" in " + texts());
        }
        // performClick calls the click listener with no touch events and does not check isEnabled;
        // unlike Started.tap, a disabled view is clicked too.
        view.performClick();
        settle();
    }

    public void tap(View view) {
        view.performClick();
        settle();
    }

    /**
     * The field must be an EditText or the cast throws; no settle follows, so nothing posted by a
     * text watcher runs until the next action.
     */
    public void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    public View find(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is searched first, so its button wins over a window view with the same text
        // behind it.
        View found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        return found != null ? found : find(main.getWindow().getDecorView(), text);
    }

    /**
     * Returns the first match in pre-order. A matching TextView climbs to its nearest clickable
     * ancestor, so a label "Buy" inside a clickable row gives the row; when no ancestor is
     * clickable, the TextView itself is returned.
     */
    static View find(View view, String text) {
        // isShown is false when the view or any ancestor is not VISIBLE, or when the view is not
        // attached, so hidden subtrees are skipped whole.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            View clickable = view;
            // The instanceof check stops the climb at the window's root parent, which is a
            // ViewParent but not a View.
            while (!clickable.isClickable() && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            return clickable.isClickable() ? clickable : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void collect(View view, List<String> out) {
        // Uses isShown, where Screen.print checks only each view's own visibility flag; because
        // the walk descends from the root, both prune the same subtrees.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Menu item ids of the bottom navigation for nav(); HOME is the item whose id is
     * R.id.PlannerMainFragment.
     */
    public static final int HOME = R.id.PlannerMainFragment;
    public static final int ALERTS = R.id.navigation_alerts;
    public static final int RESERVED = R.id.navigation_reserved;
    public static final int PLANNER = R.id.navigation_planner;
    public static final int BUY = R.id.navigation_buy;
}
