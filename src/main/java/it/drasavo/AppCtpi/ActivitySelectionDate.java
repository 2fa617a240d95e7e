/*
 * Shows a screen for choosing a date and a time. The time picker uses 24-hour mode and the title
 * is cleared. The cancel and confirm buttons get fixed labels and DateSelectionClickListener in
 * modes 0 and 1; those listeners handle what happens next.
 */
package it.drasavo.AppCtpi;

import app.alerts.DateSelectionClickListener;

import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

public class ActivitySelectionDate extends AppCompatActivity {
    public Button confirmButton;
    public Button cancelButton;
    public DatePicker datePicker;
    public final String confirmLabel = "FATTO";
    public final String cancelLabel = "Annulla";
    public TimePicker timePicker;
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_selection_date);
        this.datePicker = (DatePicker) findViewById(R.id.date_picker);
        TimePicker timePicker = (TimePicker) findViewById(R.id.time_picker);
        this.timePicker = timePicker;
        // Sets 24-hour mode, so no AM/PM selector is shown.
        timePicker.setIs24HourView(Boolean.TRUE);
        ((TextView) findViewById(R.id.textViewTitle)).setText("");
        Button button = (Button) findViewById(R.id.buttonCancel);
        this.cancelButton = button;
        button.setText(this.cancelLabel);
        // Mode 0 belongs to the cancel button and mode 1 to the confirm button.
        this.cancelButton.setOnClickListener(new DateSelectionClickListener(this, 0));
        Button button2 = (Button) findViewById(R.id.buttonConfirm);
        this.confirmButton = button2;
        button2.setText(this.confirmLabel);
        this.confirmButton.setOnClickListener(new DateSelectionClickListener(this, 1));
    }
}
