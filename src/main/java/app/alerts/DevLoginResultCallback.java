/*
 * Receives activity results for DevLoginActivity. Variant 0 passes the result code to the screen's
 * biometric provider. Any other variant acts only on RESULT_OK: it takes the userEntity extra from
 * the returned Intent and logs that user in through userProvider.
 */
package app.alerts;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import it.drasavo.AppCtpi.DevLoginActivity;
import model.UserEntity;

public final class DevLoginResultCallback implements ActivityResultCallback {
    // Selects which of the grouped result handlers this instance runs.
    public final int variant;
    public final DevLoginActivity activity;

    public DevLoginResultCallback(DevLoginActivity devLoginActivity, int variant) {
        this.variant = variant;
        this.activity = devLoginActivity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        DevLoginActivity devLoginActivity = this.activity;
        switch (this.variant) {
            case 0: {
                ActivityResult result = (ActivityResult) obj;
                // Only the result code is passed on, and the result's Intent data is not read in
                // this branch.
                devLoginActivity.biometricProvider.onAuthResult(result.getResultCode());
                return;
            }
            default: {
                ActivityResult result = (ActivityResult) obj;
                // Any other code is ignored.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = result.getData();
                    // A RESULT_OK result must carry an Intent with a userEntity extra. The user is
                    // then logged in with null as the second argument.
                    UserEntity userEntity = (UserEntity) intent.getSerializableExtra("userEntity");
                    intent.getBooleanExtra("userChanged", false);
                    devLoginActivity.userProvider.login(userEntity, null);
                    return;
                }
                return;
            }
        }
    }
}
