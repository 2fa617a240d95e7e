/*
 * Runs the account deletion screen and turns server replies into dialogs. onCreate binds the
 * views, starts a network result, builds the user provider and a server response handler whose
 * callback is this activity, and writes the user's email into the intro text. onRegisterRequested
 * sends the checkBeforeDeleteAccount request, or sends an offline failure to onSignUpResult.
 * onSignUpResult either shows the returned warnings for confirmation or asks the handler to delete
 * the account. onLoginResult and onVerifyResult report the final outcome. Each result method hides
 * the spinner first and stops at the first transport or server error.
 */
package it.drasavo.AppCtpi;

import app.user.UserProvider;

import kotlin.jvm.internal.Intrinsics;

import app.util.DialogUtils;
import util.RequestBuilder;


import network.NetworkResult;
import model.UserEntity;

import app.provider.ApiResponse;
import app.provider.ProviderBase;

import app.network.ServerResponseHandler;

import app.registration.RegisterRequestListener;
import app.registration.RegistrationResultListener;
import app.registration.RegistrationUser;

import app.alerts.AccountDeletionClickListener;
import app.alerts.ClickHandler;

import app.auth.ble.BiometricLoginProvider;

import app.transport.backend.CallbackAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class ActivityAccountDeletion extends AppCompatActivity implements RegistrationResultListener, RegisterRequestListener {
    public UserProvider userProvider;
    public ServerResponseHandler loginProvider;
    public NetworkResult networkProvider;
    public TextView textViewIntro;
    public ProgressBar progressBar;
    public Button sendButton;
    public BiometricLoginProvider biometricProvider;
    public static final int NO_RESULT_CODE = 0;
    /**
     * Registered in onCreate with a CallbackAdapter in mode 3 and this activity.
     */
    public androidx.activity.result.ActivityResultLauncher activityResultLauncher;

    @Override
    public final void onLoginResult(NetworkResult networkResult, ApiResponse baseEntity) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            // The spinner is hidden before any outcome is handled, so error paths stop it too.
            progressBar.setVisibility(View.INVISIBLE);
            if (networkResult.error) {
                DialogUtils.showAlert(this, "Errore", networkResult.errorMessage());
                return;
            }
            // When there is no transport error, a null reply throws NullPointerException here
            // instead of showing a dialog.
            Intrinsics.checkNotNull(baseEntity);
            if (!baseEntity.success) {
                DialogUtils.showAlert(this, "Errore", baseEntity.message);
                return;
            }
            UserProvider userProvider = this.userProvider;
            if (userProvider != null) {
                UserEntity userEntity = (UserEntity) userProvider.user;
                new Date();
                // If no user is stored, this call throws NullPointerException before clearUser
                // runs.
                userEntity.getClass();
                userProvider.clearUser();
                DialogUtils.showAlertWithCallback(this, "Richiesta rievuta", "Abbiamo ricevuto la tua richiesta di eliminazione.\nProvvederemo alla rimozione entro qualche ora.", new AccountDeletionClickListener(this, 0));
                return;
            }
            // This Kotlin helper always throws UninitializedPropertyAccessException, so the throw
            // null after it is never reached. The same pattern ends every method here when a field
            // was never assigned.
            Intrinsics.throwUninitializedPropertyAccessException("userProvider");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("progressBar");
        throw null;
    }

    @Override
    public final void onSignUpResult(NetworkResult networkResult, ApiResponse baseEntity) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
            if (networkResult.error) {
                DialogUtils.showAlert(this, "Errore", networkResult.errorMessage());
                return;
            }
            Intrinsics.checkNotNull(baseEntity);
            if (!baseEntity.success) {
                DialogUtils.showAlert(this, "Errore", baseEntity.message);
                return;
            }
            // A non-null list is joined one warning per line. For example, ["a","b"] becomes
            // "a\nb". An empty list still opens the dialog, with empty text. Confirm runs listener
            // mode 2 and cancel runs mode 3. The spinner stays hidden while the dialog is open.
            ArrayList arrayList = baseEntity.warnings;
            if (arrayList != null) {
                String warnings = String.join("\n", arrayList);
                DialogUtils.showConfirmDialog(this, "Eliminazione account", warnings, "SI, sono sicuro", new AccountDeletionClickListener(this, 2), "Annulla", new AccountDeletionClickListener(this, 3));
                return;
            }
            // The spinner stays shown while the deletion request runs.
            progressBar.setVisibility(View.VISIBLE);
            ServerResponseHandler serverResponseHandler = this.loginProvider;
            if (serverResponseHandler != null) {
                UserProvider userProvider = this.userProvider;
                if (userProvider != null) {
                    UserEntity userEntity = (UserEntity) userProvider.user;
                    // A missing stored user throws NullPointerException here after the spinner has
                    // been shown.
                    Intrinsics.checkNotNull(userEntity);
                    serverResponseHandler.requestAccountDeletion(userEntity);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("userProvider");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("loginProvider");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("progressBar");
        throw null;
    }

    /**
     * Ignores its result. Nothing on this screen reads user data.
     */
    @Override
    public final void onUserDataResult(NetworkResult networkResult, RegistrationUser registrationUser) {
    }

    @Override
    public final void onRegisterRequested(NetworkResult networkResult) {
        // On error only an alert is shown. The spinner is not touched and no request is sent.
        if (networkResult.error) {
            DialogUtils.showAlert(this, "Attenzione", networkResult.errorMessage());
            return;
        }
        UserProvider userProvider = this.userProvider;
        if (userProvider != null) {
            // The stored user is reloaded before its guid is read for the request below.
            userProvider.reloadUser();
            ProgressBar progressBar = this.progressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                ServerResponseHandler serverResponseHandler = this.loginProvider;
                if (serverResponseHandler != null) {
                    UserEntity userEntity = (UserEntity) userProvider.user;
                    Intrinsics.checkNotNull(userEntity);
                    NetworkResult connection = serverResponseHandler.networkProvider;
                    NetworkResult offlineResult = new NetworkResult();
                    // The request goes out only when the handler's networkProvider.connected is true.
                    // Otherwise a failed result carrying the offline message goes to
                    // onSignUpResult, which hides the spinner and shows it.
                    if (!connection.connected) {
                        offlineResult.error = true;
                        offlineResult.errorMessage = "Impossibile eliminare l'account senza la linea internet.";
                        // If the handler has no callback, the offline result is dropped and the
                        // spinner stays visible.
                        RegistrationResultListener registrationResultListener = (RegistrationResultListener) serverResponseHandler.callback;
                        if (registrationResultListener != null) {
                            registrationResultListener.onSignUpResult(offlineResult, null);
                            return;
                        }
                        return;
                    }
                    // The handler is set as listener, so the reply goes to the handler and not
                    // straight to this activity.
                    RequestBuilder requestBuilder = new RequestBuilder(3);
                    requestBuilder.listener = serverResponseHandler;
                    HashMap hashMap = new HashMap();
                    hashMap.put("op", "checkBeforeDeleteAccount");
                    String guid = userEntity.guid;
                    Intrinsics.checkNotNullExpressionValue(guid, "user.guid");
                    hashMap.put("guid", guid);
                    // The same map is passed to signRequest before it is sent, so any entries
                    // signRequest adds go out with the request.
                    serverResponseHandler.signRequest("748", hashMap);
                    // The endpoint is the base URL with /engineCliente/ajax-app.php appended. The
                    // operation name is passed again as the third argument.
                    requestBuilder.send(ProviderBase.getBaseUrl().concat("/engineCliente/ajax-app.php"), hashMap, "checkBeforeDeleteAccount");
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("loginProvider");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("userProvider");
        throw null;
    }

    @Override
    public final void onVerifyResult(NetworkResult networkResult, ApiResponse baseEntity) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
            if (networkResult.error) {
                DialogUtils.showAlert(this, "Errore", networkResult.errorMessage());
                return;
            }
            Intrinsics.checkNotNull(baseEntity);
            if (!baseEntity.success) {
                DialogUtils.showAlert(this, "Errore", baseEntity.message);
                return;
            }
            DialogUtils.showAlertWithCallback(this, "Account eliminato", "Il tuo account è stato eliminato.", new AccountDeletionClickListener(this, 1));
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("progressBar");
        throw null;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_account_deletion);
        View findViewById = findViewById(R.id.textViewIntro);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.textViewIntro)");
        this.textViewIntro = (TextView) findViewById;
        View findViewById2 = findViewById(R.id.progressBar);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.progressBar)");
        this.progressBar = (ProgressBar) findViewById2;
        View findViewById3 = findViewById(R.id.buttonSend);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.buttonSend)");
        this.sendButton = (Button) findViewById3;
        // The network result is started before the server handler that reads its connected flag is
        // created.
        NetworkResult networkResult = new NetworkResult(this);
        this.networkProvider = networkResult;
        networkResult.start();
        this.userProvider = new UserProvider(this, 6);
        NetworkResult networkResult2 = this.networkProvider;
        if (networkResult2 != null) {
            ServerResponseHandler serverResponseHandler = new ServerResponseHandler(this, networkResult2, 2);
            this.loginProvider = serverResponseHandler;
            // Setting the callback to this is what routes the handler's results back into the
            // result methods of this activity.
            serverResponseHandler.callback = this;
            TextView textView = this.textViewIntro;
            if (textView != null) {
                String introText = textView.getText().toString();
                UserProvider userProvider = this.userProvider;
                if (userProvider != null) {
                    Object user = userProvider.user;
                    // This screen needs a stored user. Without one, NullPointerException is thrown
                    // here and the screen never finishes setting up.
                    Intrinsics.checkNotNull(user);
                    String email = ((UserEntity) user).email;
                    Intrinsics.checkNotNullExpressionValue(email, "userProvider.user!!.mail");
                    // Every "#profilo#" in the layout's intro text is replaced with the stored
                    // email.
                    textView.setText(introText.replace("#profilo#", email));
                    this.activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackAdapter(3, this));
                    ProgressBar progressBar = this.progressBar;
                    if (progressBar != null) {
                        // The spinner starts hidden and is shown only while a request is running.
                        progressBar.setVisibility(View.INVISIBLE);
                        Button button = this.sendButton;
                        if (button != null) {
                            button.setOnClickListener(new ClickHandler(0, this));
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("buttonInvia");
                            throw null;
                        }
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("userProvider");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("textViewIntro");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("networkProvider");
        throw null;
    }
}
