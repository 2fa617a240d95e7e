// Stand-in for androidx.core's WindowInsetsControllerCompat.Impl23 (package-private), used by
// ui.WindowInsetsHandler below SDK 26: light status bar icons through the decor view's system UI
// flags. The keyboard controller is taken but not kept: nothing here shows or hides the keyboard.
package Q;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.SoftwareKeyboardControllerCompat;

public class E0_2 extends y2.b_2 {
    public final Window window;

    public E0_2(Window window, SoftwareKeyboardControllerCompat keyboardController) {
        this.window = window;
    }

    @Override
    public void p(boolean light) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            decor.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public boolean h() {
        return (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }
}
