/*
 * Click handler shared by several views, where the variant chooses the action and target is cast
 * to the type it needs. The actions cover back navigation on ActivityMain, a cancel guarded by a
 * theme attribute, switching a selector value between 1 and 2, sending stored messages for three
 * buttons, performing a navigation-bar item's action, finishing an ActionMode and, for any other
 * variant, collapsing a Toolbar's action view.
 */
package app.alerts;

import android.content.res.TypedArray;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationBarItemView;

import it.drasavo.AppCtpi.ActivityMain;

public final class ViewClickListener implements View.OnClickListener {
    // Selects which of the grouped click handlers this instance runs.
    public final int variant;
    public final Object target;

    public ViewClickListener(int variant, Object obj) {
        this.variant = variant;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                ((ActivityMain) this.target).getOnBackPressedDispatcher().onBackPressed();
                return;
            case 1: {
                U1.j dialog = (U1.j) this.target;
                // The cancel runs only when q is set and isShowing is true. The
                // windowCloseOnTouchOutside theme value is read once and cached in r, with a
                // default of true when it is absent. s records that it was read, so later clicks
                // skip the lookup.
                if (dialog.q && dialog.isShowing()) {
                    if (!dialog.s) {
                        TypedArray array = dialog.getContext()
                                .obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
                        dialog.r = array.getBoolean(0, true);
                        array.recycle();
                        dialog.s = true;
                    }
                    if (dialog.r) {
                        dialog.cancel();
                    }
                }
                return;
            }
            case 2: {
                com.google.android.material.datepicker.j calendar = (com.google.android.material.datepicker.j) this.target;
                int selector = calendar.i0;
                // Values 1 and 2 swap: 2 calls u0(1) and 1 calls u0(2). Any other value is left
                // unchanged.
                if (selector == 2) {
                    calendar.u0(1);
                } else if (selector == 1) {
                    calendar.u0(2);
                }
                return;
            }
            case 3: {
                h.h_2 controller = (h.h_2) this.target;
                Button firstButton = controller.h;
                Message source;
                Message message;
                // A click on a button with a stored message sends it. Message.obtain sends a copy,
                // so the stored message stays usable for later clicks.
                if (view == firstButton && (source = controller.j) != null) {
                    message = Message.obtain(source);
                } else if (view == controller.i && (source = controller.k) != null) {
                    message = Message.obtain(source);
                } else {
                    Button lastButton = controller.l;
                    message = view == lastButton && (source = controller.m) != null ? Message.obtain(source) : null;
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // Message 1 carrying b is sent through z after every click, whatever button was
                // pressed and whether or not a stored message was sent.
                controller.z.obtainMessage(1, controller.b).sendToTarget();
                return;
            }
            case 4: {
                MenuItemImpl itemData = ((NavigationBarItemView) view).getItemData();
                i2.e_2 menuView = (T1.b_2) this.target;
                // When performItemAction returns false, the item is marked checked here instead.
                if (!menuView.L.performItemAction(itemData, menuView.K, 0)) {
                    itemData.setChecked(true);
                }
                return;
            }
            case 5:
                ((ActionMode) this.target).finish();
                return;
            default: {
                ((Toolbar) this.target).collapseActionView();
                return;
            }
        }
    }
}
