// Stand-in for Material's BottomSheetDialog as app.alerts.ViewClickListener (variant 1) reads it:
// the library keeps cancelable (q), canceledOnTouchOutside (r) and whether that was read or set
// (s) private, so this subclass keeps them the same way.
package U1;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class j extends BottomSheetDialog {
    public boolean q = true;
    public boolean r = true;
    public boolean s;

    public j(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        q = cancelable;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        if (cancel && !q) {
            q = true;
        }
        r = cancel;
        s = true;
    }
}
