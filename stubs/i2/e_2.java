// Stand-in for Material's NavigationBarMenuView as app.alerts.ViewClickListener (variant 4) reads
// it (its menu and presenter are private): the menu (L) and its presenter (K).
package i2;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

public class e_2 {
    public MenuBuilder L;
    public MenuPresenter K;
}
