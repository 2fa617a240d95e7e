/*
 * Runs an activity that the app started in the order the tests expect from the system. by() takes
 * the starter's next started activity and asserts its class. The constructor copies the intent
 * through a Parcel, so any extra that cannot be parcelled fails here as it would on a device; it
 * then pauses and stops the starter before it sets up the new activity. returnResult and close
 * both require the activity to be finishing; they destroy it and bring the starter back through
 * restart and resume.
 */
package support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * An activity that the app started, run as the system runs it (from a parceled copy of the intent, the
 * starter paused and stopped meanwhile) and driven as App drives ActivityMain.
 */
public final class Started<A extends Activity> {
    public final ActivityController<?> starter;
    public final Intent intent;
    public final ActivityController<A> controller;
    public final A activity;

    private Started(ActivityController<?> starter, Intent intent, Class<A> type) {
        this.starter = starter;
        this.intent = intent;
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start of the written data, without which createFromParcel would read from
        // past its end.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The starter goes through onPause and onStop before the new activity is created.
        starter.pause().stop();
        this.controller = Robolectric.buildActivity(type, copy).setup();
        this.activity = controller.get();
    }

    /** The next activity the starter started, which must be of the given type. */
    public static <A extends Activity> Started<A> by(ActivityController<?> starter, Class<A> type) {
        Intent intent = shadowOf(starter.get()).getNextStartedActivity();
        // When nothing was started, intent is null and this line throws NullPointerException, not
        // an assertion failure.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return new Started<>(starter, intent, type);
    }

    /** This activity, finished, hands the result it set back to the starter, which comes back to the front. */
    public void returnResult() {
        assertEquals(true, activity.isFinishing());
        // Uses the original intent, not the parcelled copy, and delivers the result before
        // close(), so the starter gets onActivityResult before it is restarted.
        shadowOf(starter.get()).receiveResult(intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        close();
    }

    /** This activity, finished, leaves the starter in front again. */
    public void close() {
        assertEquals(true, activity.isFinishing());
        controller.pause().stop().destroy();
        // The starter goes through onRestart, onStart and onResume after the started activity is
        // destroyed.
        starter.restart().resume();
    }

    public List<String> texts() {
        return App.texts(activity);
    }

    public boolean shows(String text) {
        return texts().stream().anyMatch(t -> t.contains(text));
    }

    /** Taps the visible view (dialog first, then window) whose text contains the given text. */
    public void tap(String text, App app) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = dialog != null && dialog.isShowing() ? App.find(dialog.getWindow().getDecorView(), text) : null;
        if (found == null) {
            found = App.find(activity.getWindow().getDecorView(), text);
        }
        // A missing view and a disabled one give the same error; unlike App.tap, disabled views
        // are refused. app is used only to settle.
        if (found == null || !found.isEnabled()) {
            throw new AssertionError("nothing enabled shows \"" + text + "\" in " + texts());
        }
        found.performClick();
        app.settle();
    }
}
