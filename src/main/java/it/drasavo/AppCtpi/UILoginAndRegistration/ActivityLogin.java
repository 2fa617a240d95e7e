/*
 * Login screen wired in onCreate: six buttons share LoginClickListener with modes 0 to 5, a layout
 * listener watches the keyboard, and a connectivity monitor starts. The login reply arrives in
 * onUserDataResult, which either shows an alert and keeps the screen open or returns the user to
 * the caller. Registration runs as a child screen, and its successful result is passed straight
 * through as this screen's result.
 */
package it.drasavo.AppCtpi.UILoginAndRegistration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import app.account.KeyboardVisibilityListener;
import app.account.LoginClickListener;
import app.provider.ApiResponse;
import app.registration.RegistrationResultListener;
import app.registration.RegistrationUser;
import app.util.DialogUtils;
import it.drasavo.AppCtpi.R;
import model.UserEntity;
import network.NetworkResult;

/**
 * E-mail and password login. Extras in: "userEntity" (the stored user) and "precompiled" (log that
 * user in again: only the password is asked). On success the screen ends with RESULT_OK and the
 * signed-in user as extra "userEntity"; a registration that succeeds returns its user the same way.
 */
public class ActivityLogin extends AppCompatActivity implements RegistrationResultListener {
    public View footerView;
    public EditText editEmail;
    public EditText editPassword;
    public View progressLogin;
    public NetworkResult networkProvider;
    public Boolean changeUser = false;
    public TextView textUserName;
    public View layoutEmail;
    public ActivityResultLauncher<Intent> registrationLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        footerView = findViewById(R.id.layoutFooter);
        editEmail = findViewById(R.id.editTextMail);
        editPassword = findViewById(R.id.editTextPassword);
        progressLogin = findViewById(R.id.progressLogin);
        textUserName = findViewById(R.id.textUserName);
        layoutEmail = findViewById(R.id.layoutEmail);
        // The connectivity monitor is started before any button can be pressed.
        networkProvider = new NetworkResult(this);
        networkProvider.start();
        // Any other result code, such as a cancelled registration, leaves the login screen open.
        registrationLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                // The registration's data is reused unchanged, so the caller reads the same
                // userEntity extra.
                setResult(RESULT_OK, result.getData());
                finish();
            }
        });
        UserEntity user = (UserEntity) getIntent().getSerializableExtra("userEntity");
        // Boolean.TRUE.equals makes a missing extra count as false, and the screen is precompiled
        // only when both the flag and a user are present.
        if (Boolean.TRUE.equals(getIntent().getSerializableExtra("precompiled")) && user != null) {
            textUserName.setText(user.firstName + " " + user.lastName);
            editEmail.setText(user.email);
            // The address stays in the disabled field even though its layout is hidden, so only
            // the password can be typed.
            editEmail.setEnabled(false);
            layoutEmail.setVisibility(View.GONE);
        }
        findViewById(R.id.buttonBack).setOnClickListener(new LoginClickListener(this, 0));
        findViewById(R.id.buttonLogin).setOnClickListener(new LoginClickListener(this, 1));
        findViewById(R.id.buttonForgotPassword).setOnClickListener(new LoginClickListener(this, 2));
        findViewById(R.id.buttonChangeUser).setOnClickListener(new LoginClickListener(this, 3));
        findViewById(R.id.buttonClose).setOnClickListener(new LoginClickListener(this, 4));
        findViewById(R.id.buttonRegister).setOnClickListener(new LoginClickListener(this, 5));
        View root = findViewById(R.id.layoutLogin);
        // The listener fires on every layout pass of the root, which lets it react when the
        // keyboard opens or closes.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, root));
    }

    /** The login reply (ServerResponseHandler kind 2, remoteLoginAsync). */
    @Override
    public void onUserDataResult(NetworkResult result, RegistrationUser registrationUser) {
        // The spinner is hidden before every outcome, failures included.
        progressLogin.setVisibility(View.INVISIBLE);
        // A transport failure is checked first; only a reply that actually arrived is read for its
        // success flag.
        if (result.error) {
            DialogUtils.showAlert(this, "Login non riuscita", result.errorMessage());
        } else if (!registrationUser.success) {
            DialogUtils.showAlert(this, "Login non riuscita", registrationUser.message);
        } else {
            // The caller must read the signed-in user from the userEntity extra.
            setResult(RESULT_OK, new Intent().putExtra("userEntity", registrationUser.userInfo));
            finish();
        }
    }

    // The account-deletion replies of the same handler never come to the login screen.
    @Override
    public void onSignUpResult(NetworkResult result, ApiResponse response) {
    }

    /**
     * Login never uses this reply, so the method is empty.
     */
    @Override
    public void onVerifyResult(NetworkResult result, ApiResponse response) {
    }

    @Override
    public void onLoginResult(NetworkResult result, ApiResponse response) {
    }
}
