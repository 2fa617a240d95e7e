/*
 * Click listener whose only action is one fixed error-level log entry.
 */
package app.ui;

import android.util.Log;
import android.view.View;

public final class ButtonClickLogger implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        Log.e("DEV","Button Cliccked");
    }
}
