/*
 * Registration screen. onCreate binds the form's fields and switches, starts a NetworkResult,
 * builds a RegistrationRequest on it that points back to this activity, and gives each of the four
 * buttons a RegistrationClickListener told apart by an int. When the e-mail code is confirmed,
 * onCodeVerified sends the trimmed name, surname and mail through a RequestBuilder that reports to
 * that RegistrationRequest. onRegistrationResult then ends the flow. The progress view is shown
 * only while a registration request is pending and is hidden on every outcome.
 */
package it.drasavo.AppCtpi.UILoginAndRegistration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import app.account.OnCodeVerifiedListener;
import app.account.RegistrationClickListener;
import app.provider.ProviderBase;
import app.registration.RegistrationRequest;
import app.registration.RegistrationUser;
import app.util.DialogUtils;
import it.drasavo.AppCtpi.R;
import network.NetworkResult;
import util.RequestBuilder;

/**
 * Registration form. Its button checks the form and opens the e-mail code check
 * (VerifyCodeFragment); once the code is accepted the registration is sent (tag
 * tryRegisterUserAsync) and the new user goes back to ActivityLogin as extra "userEntity".
 */
public class ActivityRegistration extends AppCompatActivity implements OnCodeVerifiedListener {
    public static int stableFlag;
    public EditText editName;
    public EditText editSurname;
    public EditText editMail;
    public CompoundButton switchPrivacy;
    public CompoundButton switchCondition;
    public NetworkResult networkProvider;
    public RegistrationRequest registrationProvider;
    public View progressRegistration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        editName = findViewById(R.id.editTextName);
        editSurname = findViewById(R.id.editTextSurname);
        editMail = findViewById(R.id.editTextMail);
        switchPrivacy = findViewById(R.id.switchPrivacy);
        switchCondition = findViewById(R.id.switchCondition);
        progressRegistration = findViewById(R.id.progressCircular);
        // The NetworkResult is created and started once here, before the RegistrationRequest that
        // uses it is built.
        networkProvider = new NetworkResult(this);
        networkProvider.start();
        registrationProvider = new RegistrationRequest(this, networkProvider);
        registrationProvider.registrationView = this;
        // Every button gets the same listener class, and the int selects the action: 0 for back, 1
        // for privacy, 2 for conditions and 3 for register, matching the button ids.
        findViewById(R.id.buttonBack).setOnClickListener(new RegistrationClickListener(this, 0));
        findViewById(R.id.buttonPrivacy).setOnClickListener(new RegistrationClickListener(this, 1));
        findViewById(R.id.buttonConditions).setOnClickListener(new RegistrationClickListener(this, 2));
        findViewById(R.id.buttonRegister).setOnClickListener(new RegistrationClickListener(this, 3));
    }

    /** The e-mail is verified: the registration is sent. */
    @Override
    public void onCodeVerified(String code) {
        // The progress view is made visible before the request leaves; onRegistrationResult hides
        // it again whatever the outcome.
        progressRegistration.setVisibility(View.VISIBLE);
        // The request reports to the RegistrationRequest and reuses its timeoutSeconds as its own
        // timeout.
        RequestBuilder request = new RequestBuilder(3);
        request.listener = registrationProvider;
        request.timeout = registrationProvider.timeoutSeconds;
        HashMap<String, String> params = new HashMap<>();
        params.put("op", "registerUser");
        // Every value is trimmed before it is sent, so " Rossi " goes out as "Rossi".
        params.put("name", editName.getText().toString().trim());
        params.put("surname", editSurname.getText().toString().trim());
        params.put("mail", editMail.getText().toString().trim());
        // The map is signed only after op, name, surname and mail are all in it, and before it is
        // sent.
        registrationProvider.signRequest("748", params);
        // The endpoint is the app's base URL followed by "/engineCliente/ajax-app.php", and the
        // request travels with the tag "tryRegisterUserAsync".
        request.send(ProviderBase.getBaseUrl().concat("/engineCliente/ajax-app.php"), params, "tryRegisterUserAsync");
    }

    /**
     * The transport error is checked first, so user is read only when result.error is false. A
     * refused registration shows the server's message, and only a successful one returns to the
     * caller.
     */
    public void onRegistrationResult(NetworkResult result, RegistrationUser user, String tag) {
        progressRegistration.setVisibility(View.INVISIBLE);
        if (result.error) {
            DialogUtils.showAlert(this, "Registrazione non riuscita", result.errorMessage());
        } else if (!user.success) {
            DialogUtils.showAlert(this, "Registrazione non riuscita", user.message);
        } else {
            // setResult with RESULT_OK and the "userEntity" extra, and finish(), run only when the
            // success dialog's callback fires; until then the activity stays open.
            DialogUtils.showAlertWithCallback(this, "Registrazione completata", "Ti abbiamo inviato per e-mail la password del tuo profilo.", (dialog, which) -> {
                setResult(RESULT_OK, new Intent().putExtra("userEntity", user.userInfo));
                finish();
            });
        }
    }
}
