// Stand-in for androidx.core's WindowInsetsControllerCompat.Impl26 (package-private), used by
// ui.WindowInsetsHandler on SDK 26 to 29; for the status bar it works as Q.E0_2.
package Q;

import android.view.Window;

import androidx.core.view.SoftwareKeyboardControllerCompat;

public class F0_2 extends E0_2 {
    public F0_2(Window window, SoftwareKeyboardControllerCompat keyboardController) {
        super(window, keyboardController);
    }
}
