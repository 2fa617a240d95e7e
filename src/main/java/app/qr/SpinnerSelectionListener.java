/*
 * One selection listener class serves three spinners, and target is cast according to the action
 * code. Action 0 treats target as a CheckoutFragment: it recomputes and shows the total for the
 * chosen count and posts a ViewRunnable 800 ms later. Action 1 stores the card at the selected
 * position as the fragment's selectedCard, and clears it when nothing is selected. Other actions
 * treat target as F0_2 and, for a valid position, call setListSelectionHidden(false) on its j
 * field when that field is not null.
 */
package app.qr;

import common.ViewRunnable;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import m.F0_2;
import m.t0_2;

import app.ticket.CardData;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final int action;
    /**
     * The object's type must match the action code, or the casts below throw ClassCastException.
     */
    public final Object target;

    public SpinnerSelectionListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    private final void onDeselected(AdapterView adapterView) {
    }

    private final void onSelected(AdapterView adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        switch (action) {
            case 0:
                Object[] objArr = new Object[1];
                CheckoutFragment checkoutFragment = (CheckoutFragment) this.target;
                TextView totalText = checkoutFragment.labelTotal;
                double price = checkoutFragment.contract.price;
                // The total is not rounded here; %.2f rounds it for display. Example: 3 × 1.333 =
                // 3.999 is shown as 4.00. The decimal separator follows the default locale.
                objArr[0] = Double.parseDouble(checkoutFragment.countSpinner.getSelectedItem().toString()) * price;
                totalText.setText(String.format("%.2f", objArr));
                checkoutFragment.labelTotal.setTextColor(ContextCompat.getColor(checkoutFragment.getContext(), 2131100445));
                // new Handler() uses the current thread's Looper, so the runnable runs on this
                // thread after 800 ms.
                new Handler().postDelayed(new ViewRunnable(18, checkoutFragment), 800L);
                return;
            case 1:
                ((CheckoutFragment) this.target).selectedCard = (CardData) ((CheckoutFragment) this.target).cardList.get(position);
                return;
            default:
                // -1 is AdapterView.INVALID_POSITION, which leaves the dropdown untouched.
                if (position != -1) {
                    t0_2 dropDownList = ((F0_2) this.target).j;
                    if (dropDownList != null) {
                        dropDownList.setListSelectionHidden(false);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        switch (action) {
            case 0:
                return;
            case 1:
                ((CheckoutFragment) this.target).selectedCard = null;
                return;
            default:
                return;
        }
    }
}
