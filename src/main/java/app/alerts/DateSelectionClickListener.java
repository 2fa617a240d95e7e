/*
 * Runs the two buttons of the date-selection screen. Variant 0 closes the screen without a result.
 * Any other variant builds a Date from the date and time pickers and returns it to the caller with
 * RESULT_OK, under the extra selectedDate.
 */
package app.alerts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import it.drasavo.AppCtpi.ActivitySelectionDate;

import java.util.Calendar;
import java.util.Date;

public final class DateSelectionClickListener implements View.OnClickListener {
    // Selects which of the grouped click handlers this instance runs.
    public final int variant;
    public final ActivitySelectionDate activity;

    public DateSelectionClickListener(ActivitySelectionDate activitySelectionDate, int variant) {
        this.variant = variant;
        this.activity = activitySelectionDate;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ActivitySelectionDate activitySelectionDate = this.activity;
        switch (this.variant) {
            case 0:
                activitySelectionDate.finish();
                return;
            default:
                int year = activitySelectionDate.datePicker.getYear();
                // getMonth is zero-based, as Calendar.set expects, so it is passed on unchanged:
                // March is 2.
                int month = activitySelectionDate.datePicker.getMonth();
                int dayOfMonth = activitySelectionDate.datePicker.getDayOfMonth();
                int hour = activitySelectionDate.timePicker.getHour();
                int minute = activitySelectionDate.timePicker.getMinute();
                // At the picked minute sharp, so a departure at that minute is still found.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, dayOfMonth, hour, minute);
                // Calendar.getInstance starts at the current moment, so without these two resets
                // its seconds and milliseconds would carry into the result.
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                Date time = calendar.getTime();
                Intent intent = new Intent();
                // Date is Serializable, so this stores it as a serializable extra.
                intent.putExtra("selectedDate", time);
                activitySelectionDate.setResult(Activity.RESULT_OK, intent);
                activitySelectionDate.finish();
                return;
        }
    }
}
