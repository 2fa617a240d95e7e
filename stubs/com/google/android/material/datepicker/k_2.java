// Stand-in for the header toggle of Material's MaterialDatePicker (private there), used by
// app.alerts.ClickHandler (action 5): switches the picker between calendar and text input, the
// toggle showing which one is on.
package com.google.android.material.datepicker;

import android.widget.Checkable;

public class k_2 {
    public boolean inputMode;
    public final Checkable toggle;

    public k_2(Checkable toggle) {
        this.toggle = toggle;
    }

    public void z0() {
        inputMode = !inputMode;
        toggle.setChecked(inputMode);
    }
}
