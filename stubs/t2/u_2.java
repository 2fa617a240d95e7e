// Stand-in for Material's PasswordToggleEndIconDelegate (package-private), used by
// app.alerts.ClickHandler (its default action): the password field (f) and its toggle, checked
// while the password is shown.
package t2;

import android.text.method.PasswordTransformationMethod;
import android.widget.Checkable;
import android.widget.EditText;

public class u_2 {
    public EditText f;
    public final Checkable toggle;

    public u_2(EditText editText, Checkable toggle) {
        this.f = editText;
        this.toggle = toggle;
    }

    public void q() {
        toggle.setChecked(f != null && !(f.getTransformationMethod() instanceof PasswordTransformationMethod));
    }
}
