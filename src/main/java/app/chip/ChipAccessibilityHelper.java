package app.chip;

import accessibility.NodeAction;
import accessibility.NodeInfoWrapper;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;

import touch.VirtualViewHelper;

/**
 * Exposes the chip as virtual view 0 and its close icon as virtual view 1.
 */
public final class ChipAccessibilityHelper extends VirtualViewHelper {

    public final Chip chip;

    public ChipAccessibilityHelper(Chip chip, Chip view) {
        super(view);
        this.chip = chip;
    }

    @Override
    public final void getVisibleVirtualViews(ArrayList arrayList) {
        // View 0 is always listed. View 1 is listed only when chip.c() is true, the drawable has a
        // visible close icon and chip.o is non-null.
        arrayList.add(0);
        Rect rect = Chip.D;
        Chip chip = this.chip;
        if (chip.c()) {
            ChipBackgroundDrawable drawable = this.chip.l;
            if ((drawable != null && drawable.closeIconVisible) && chip.o != null) {
                arrayList.add(1);
            }
        }
    }

    @Override
    public final void onPopulateNodeForVirtualView(int virtualViewId, NodeInfoWrapper nodeInfo) {
        AccessibilityNodeInfo wrapped = nodeInfo.info;
        // The close icon uses its own description if set. Otherwise the description is a formatted
        // string holding the chip text, or empty text, with spaces trimmed.
        if (virtualViewId == 1) {
            Chip chip = this.chip;
            CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
            if (closeIconContentDescription != null) {
                wrapped.setContentDescription(closeIconContentDescription);
            } else {
                CharSequence chipText = chip.getText();
                if (TextUtils.isEmpty(chipText)) {
                    chipText = "";
                }
                wrapped.setContentDescription(chip.getContext().getString(2131951852, chipText).trim());
            }
            wrapped.setBoundsInParent(Chip.a(chip));
            nodeInfo.addAction(NodeAction.CLICK);
            wrapped.setEnabled(this.chip.isEnabled());
        } else {
            // Every id except 1 gets an empty description and the bounds Chip.D.
            wrapped.setContentDescription("");
            wrapped.setBoundsInParent(Chip.D);
        }
    }
}
