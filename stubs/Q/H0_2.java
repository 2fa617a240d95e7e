// Stand-in for androidx.core's WindowInsetsControllerCompat.Impl30 (package-private), used by
// ui.WindowInsetsHandler from SDK 30: light status bar icons through the platform
// WindowInsetsController, and the decor view's flag when the window (b) is known. The keyboard
// controller is taken but not kept: nothing here shows or hides the keyboard.
package Q;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

import androidx.core.view.SoftwareKeyboardControllerCompat;

public class H0_2 extends y2.b_2 {
    public final WindowInsetsController controller;
    public Window b;

    public H0_2(WindowInsetsController controller, SoftwareKeyboardControllerCompat keyboardController) {
        this.controller = controller;
    }

    @Override
    public void p(boolean light) {
        int bit = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
        if (b != null) {
            View decor = b.getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        controller.setSystemBarsAppearance(light ? bit : 0, bit);
    }

    @Override
    public boolean h() {
        return (controller.getSystemBarsAppearance() & WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS) != 0;
    }
}
