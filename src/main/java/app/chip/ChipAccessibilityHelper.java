/*
 * Exposes a Chip to accessibility services as virtual views: id 0 for the chip body and id 1 for
 * its close icon. getVisibleVirtualViews decides which ids exist, and getVirtualViewAt maps a
 * touch point to an id. onPopulateNodeForVirtualView fills each node, and
 * onPerformActionForVirtualView turns a click on an id into a chip click or a close-icon click.
 * Hit testing and node bounds both take the close icon's area from closeIconBounds.
 */
package app.chip;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

import java.util.List;

public final class ChipAccessibilityHelper extends ExploreByTouchHelper {

    public final Chip chip;

    public ChipAccessibilityHelper(Chip chip, Chip view) {
        super(view);
        this.chip = chip;
    }

    @Override
    public final void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        // View 0 is always listed. View 1 is listed only when the chip has a close icon and the
        // drawable shows it.
        virtualViewIds.add(0);
        Rect rect = new Rect();
        Chip chip = this.chip;
        if (chip.getCloseIcon() != null) {
            ChipDrawable drawable = (ChipDrawable) this.chip.getChipDrawable();
            if (drawable != null && drawable.isCloseIconVisible()) {
                virtualViewIds.add(1);
            }
        }
    }

    @Override
    public final void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat nodeInfo) {
        AccessibilityNodeInfo wrapped = nodeInfo.unwrap();
        if (virtualViewId == 1) {
            Chip chip = this.chip;
            // Without an explicit close-icon description, one is built from the library's
            // close-icon string and the chip text. A null or empty text becomes "", and the result
            // is trimmed.
            CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
            if (closeIconContentDescription != null) {
                wrapped.setContentDescription(closeIconContentDescription);
            } else {
                CharSequence chipText = chip.getText();
                if (TextUtils.isEmpty(chipText)) {
                    chipText = "";
                }
                wrapped.setContentDescription(chip.getContext().getString(R.string.mtrl_chip_close_icon_content_description, chipText).trim());
            }
            // These are the same bounds that getVirtualViewAt hit-tests, so touch exploration and
            // the reported node agree.
            wrapped.setBoundsInParent(closeIconBounds());
            nodeInfo.addAction(AccessibilityActionCompat.ACTION_CLICK);
            wrapped.setEnabled(this.chip.isEnabled());
        } else {
            // Every id except 1 gets an empty description and empty bounds.
            wrapped.setContentDescription("");
            wrapped.setBoundsInParent(new Rect());
        }
    }

    // The close icon is virtual view 1 where it is shown, the rest of the chip view 0.
    @Override
    protected int getVirtualViewAt(float x, float y) {
        // Example: with touch bounds (80,10,100,30) and a close icon set, a touch at (90,20) gives
        // 1 and a touch at (50,20) gives 0.
        RectF bounds = new RectF(closeIconBounds());
        return chip.getCloseIcon() != null && bounds.contains(x, y) ? 1 : 0;
    }

    @Override
    protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
        if (action == AccessibilityNodeInfoCompat.ACTION_CLICK) {
            // Any id other than 0 triggers the close-icon click. Other actions return false, so
            // the framework treats them as unhandled.
            return virtualViewId == 0 ? chip.performClick() : chip.performCloseIconClick();
        }
        return false;
    }

    // The close icon's touch bounds, as the chip drawable reports them.
    private Rect closeIconBounds() {
        RectF bounds = new RectF();
        ChipDrawable drawable = (ChipDrawable) chip.getChipDrawable();
        if (drawable != null) {
            drawable.getCloseIconTouchBounds(bounds);
        }
        // Casting truncates each edge toward zero. For example, left 10.7 becomes 10 and right
        // 99.8 becomes 99.
        return new Rect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
    }
}
