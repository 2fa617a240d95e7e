/*
 * Replacement for AppCompat's package-private DropDownListView: a ListView whose selection
 * highlight can be hidden, as the copied item-selected listener asks.
 */
package m;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ListView;

public class t0_2 extends ListView {
    private Drawable selector;

    public t0_2(Context context) {
        super(context);
    }

    public void setListSelectionHidden(boolean hidden) {
        if (hidden && selector == null) {
            selector = getSelector();
            setSelector(new ColorDrawable(0));
        } else if (!hidden && selector != null) {
            setSelector(selector);
            selector = null;
        }
    }
}
