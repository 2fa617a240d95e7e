// Stand-in for Material's DropdownMenuEndIconDelegate (package-private), used by
// app.alerts.ClickHandler (action 11): opens the field's drop-down list, or closes it when open.
package t2;

import android.widget.AutoCompleteTextView;

public class j {
    public final AutoCompleteTextView autoCompleteTextView;

    public j(AutoCompleteTextView autoCompleteTextView) {
        this.autoCompleteTextView = autoCompleteTextView;
    }

    public void u() {
        // Unlike Material's delegate, nothing stops a reopen right after a dismiss.
        if (autoCompleteTextView.isPopupShowing()) {
            autoCompleteTextView.dismissDropDown();
        } else {
            autoCompleteTextView.requestFocus();
            autoCompleteTextView.showDropDown();
        }
    }
}
