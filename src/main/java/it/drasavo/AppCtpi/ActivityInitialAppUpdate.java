/*
 * Shows the app update screen from its layout and does nothing else.
 */
package it.drasavo.AppCtpi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityInitialAppUpdate extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_initial_app_update);
    }
}
