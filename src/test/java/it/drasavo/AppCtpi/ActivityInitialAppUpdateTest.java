/*
 * Checks that the update-required screen shows the update_required string in the first child of
 * the first view under its content root, so it depends on that layout's order.
 */
package it.drasavo.AppCtpi;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityInitialAppUpdateTest {
    @Test
    public void showsTheUpdateRequiredScreen() {
        ActivityInitialAppUpdate activity = Robolectric.buildActivity(ActivityInitialAppUpdate.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        TextView message = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.update_required), message.getText().toString());
    }
}
