// Stand-in for Material's ClearTextEndIconDelegate (package-private), used by app.alerts.ClickHandler
// (action 10): the field (i) and its clear icon, shown while the field has focus and text.
package t2;

import android.view.View;
import android.widget.EditText;

public class d_2 {
    public EditText i;
    public final View endIcon;

    public d_2(EditText editText, View endIcon) {
        this.i = editText;
        this.endIcon = endIcon;
    }

    public void q() {
        boolean show = i != null && i.hasFocus() && i.getText().length() > 0;
        // The icon switches at once, whereas Material's delegate animates it in and out.
        endIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
