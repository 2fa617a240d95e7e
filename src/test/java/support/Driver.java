/*
 * Drives one activity together with the dialogs attached to it. Activities come either from on(),
 * for a screen the test built, or from open(), which takes intents off the parent's
 * started-for-result queue until one names the wanted class and then builds that activity from it.
 * Lookups go through roots(): this activity's showing dialogs, newest first, then its window.
 * returnResult passes the finished screen's result back to the parent. Each action settles through
 * the shared App.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives one screen of the app (ActivityMain or a screen it started for a result) with the
 * dialogs and sheets shown over it, top first.
 */
public final class Driver<T extends Activity> {
    public final App app;
    /**
     * parent and intent are null for a Driver made by on(), so returnResult needs a Driver made by
     * opened().
     */
    public final Activity parent;
    public final Intent intent;
    public final T activity;

    private Driver(App app, Activity parent, Intent intent, T activity) {
        this.app = app;
        this.parent = parent;
        this.intent = intent;
        this.activity = activity;
    }

    /** A screen that the test started itself. */
    public static <T extends Activity> Driver<T> on(App app, T activity) {
        return new Driver<>(app, null, null, activity);
    }

    /** The screen that ActivityMain (or one of its fragments) started last. */
    public static <T extends Activity> Driver<T> opened(App app, Class<T> type) {
        return open(app, app.main, type);
    }

    /** The screen that this one started last. */
    public <C extends Activity> Driver<C> opened(Class<C> type) {
        return open(app, activity, type);
    }

    private static <T extends Activity> Driver<T> open(App app, Activity parent, Class<T> type) {
        Intent intent = null;
        // Each call to getNextStartedActivityForResult consumes an entry, and entries of other
        // types popped before the match are dropped. Asking for B on a queue [A, B, A] pops A,
        // then B, and leaves the second A.
        for (ShadowActivity.IntentForResult next; intent == null && (next = shadowOf(parent).getNextStartedActivityForResult()) != null; ) {
            intent = type.getName().equals(next.intent.getComponent().getClassName()) ? next.intent : null;
        }
        if (intent == null) {
            throw new AssertionError(type.getSimpleName() + " was not started");
        }
        // The activity is built from the recorded intent itself and set up to resumed; the parent
        // is not paused or stopped meanwhile.
        Driver<T> screen = new Driver<>(app, parent, intent, Robolectric.buildActivity(type, intent).setup().get());
        app.settle();
        return screen;
    }

    /** The next start of a screen of this type by the parent (other screens skipped), or null. */
    public static Intent started(Activity parent, Class<?> type) {
        // Reads every start, not only starts for a result, and consumes the ones it skips; an
        // implicit intent with no component is passed over.
        for (Intent next; (next = shadowOf(parent).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** Hands the finished screen's result to the one that opened it, as Android does. */
    public void returnResult() {
        // isFinishing turns true once finish() has been called; the code and data handed back are
        // the ones the screen gave to setResult.
        if (!activity.isFinishing()) {
            throw new AssertionError("still open: " + texts());
        }
        // receiveResult delivers onActivityResult to the parent under the request code recorded
        // for this intent.
        shadowOf(parent).receiveResult(intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        app.settle();
    }

    /** Types into the field with this id, on the top sheet or dialog that has one, else on the screen. */
    public void type(int id, String text) {
        View field = null;
        for (View root : roots()) {
            // A later root is asked only while field is still null, so the top dialog that has the
            // id wins. An id found nowhere leaves null, and setText then throws
            // NullPointerException.
            field = field != null ? field : root.findViewById(id);
        }
        ((EditText) field).setText(text);
    }

    public void tap(String text) {
        View view = null;
        for (View root : roots()) {
            view = view != null ? view : App.find(root, text);
        }
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\" in " + texts());
        }
        view.performClick();
        app.settle();
    }

    public boolean shows(String text) {
        // Matches against the list's printed form, such as "[Pay, Cancel]", so "Pay, Cancel"
        // matches even though no single view shows it.
        return texts().toString().contains(text);
    }

    public void waitFor(String text) {
        // Fails through Replies.await when the text has not appeared within 15 seconds.
        app.until(() -> shows(text));
    }

    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : roots()) {
            App.collect(root, out);
        }
        return out;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walking from the end puts the most recently shown dialog first; dismissed dialogs still
        // in the list are dropped by isShowing.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            // Dialogs hosted by another activity, such as ActivityMain behind a started screen,
            // are left out by comparing identity with this activity.
            if (dialogs.get(i).isShowing() && host(dialogs.get(i).getContext()) == activity) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    /**
     * Unwraps ContextWrapper layers, such as a dialog's themed context, until it reaches an
     * Activity; when the chain ends without one, the innermost context is returned, which never
     * equals the activity.
     */
    private static Context host(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }
}
