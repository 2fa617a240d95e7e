/*
 * Developer login screen. The login button starts the credential check through ClickDispatcher
 * with the credential launcher, and the check reports to onRegisterRequested. A success there
 * opens ActivityLogin through loginLauncher, and both launchers hand their results to
 * DevLoginResultCallback, told apart by 0 and 1.
 */
package it.drasavo.AppCtpi;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import app.alerts.ClickDispatcher;
import app.alerts.DevLoginResultCallback;
import app.auth.ble.BiometricLoginProvider;
import app.registration.RegisterRequestListener;
import app.user.UserProvider;
import app.util.DialogUtils;
import it.drasavo.AppCtpi.UILoginAndRegistration.ActivityLogin;
import network.NetworkResult;

/**
 * Developer login: the user confirms with biometrics or the device credential (ClickDispatcher 0),
 * then logs in on ActivityLogin and is stored. Nothing in the app opens this screen.
 */
public class DevLoginActivity extends AppCompatActivity implements RegisterRequestListener {
    public static int DEFAULT_VALUE;
    public BiometricLoginProvider biometricProvider;
    public UserProvider userProvider;
    public ActivityResultLauncher<Intent> loginLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_login);
        userProvider = new UserProvider(this, 6);
        // AndroidX requires launchers to be registered in onCreate, before the activity is
        // started, or registering throws.
        ActivityResultLauncher<Intent> credentialLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new DevLoginResultCallback(this, 0));
        loginLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new DevLoginResultCallback(this, 1));
        findViewById(R.id.buttonLogin).setOnClickListener(new ClickDispatcher(this, 0, credentialLauncher));
    }

    /** The outcome of the confirmation: on success the login screen opens. */
    @Override
    public void onRegisterRequested(NetworkResult result) {
        // A failure shows its message, and the screen stays for another try.
        if (result.error) {
            DialogUtils.showAlert(this, "Login", result.errorMessage());
        } else {
            loginLauncher.launch(new Intent(this, ActivityLogin.class));
        }
    }
}
