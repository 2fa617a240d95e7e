// Stand-in for appcompat's ResourceManagerInternal (restricted to the library), handed to
// metrics.PushHelper.createProgressDrawable: loads a drawable by resource id.
package m;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public class M0_2 {
    public Drawable c(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
