/*
 * Handles button presses on the dialogs of the account-deletion screen, with the variant choosing
 * the action for each instance. Variants 0 and 3, and any value other than 0 to 4, just close the
 * screen. Variant 1 closes it with RESULT_OK. Variant 2 shows the progress bar and asks
 * loginProvider to delete the current user. Variant 4 either passes a fresh NetworkResult to
 * onRegisterRequested or starts a biometric confirmation. Each branch reads the activity's fields
 * at click time, so progressBar, loginProvider and userProvider must already be set, or the branch
 * throws.
 */
package app.alerts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import app.auth.ble.BiometricLoginProvider;
import app.user.UserProvider;
import it.drasavo.AppCtpi.ActivityAccountDeletion;
import kotlin.jvm.internal.Intrinsics;
import app.network.ServerResponseHandler;
import network.NetworkResult;
import model.UserEntity;
import app.util.DialogUtils;

public final class AccountDeletionClickListener implements DialogInterface.OnClickListener {
    // Selects which of the grouped dialog handlers this instance runs.
    public final int variant;
    /**
     * Every branch reads from and ends this activity, and in variant 4 it also becomes the
     * biometric provider's callback.
     */
    public final ActivityAccountDeletion activity;

    public AccountDeletionClickListener(ActivityAccountDeletion activityAccountDeletion, int variant) {
        this.variant = variant;
        this.activity = activityAccountDeletion;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ActivityAccountDeletion activityAccountDeletion = this.activity;
        switch (this.variant) {
            case 0: {
                Intrinsics.checkNotNullParameter(activityAccountDeletion, "this$0");
                activityAccountDeletion.finish();
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(activityAccountDeletion, "this$0");
                // RESULT_OK is set before finish() so the caller receives it together with an
                // empty Intent.
                activityAccountDeletion.setResult(Activity.RESULT_OK, new Intent());
                activityAccountDeletion.finish();
                return;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(activityAccountDeletion, "this$0");
                // Showing the bar before deleteAccount keeps it showing
                // while the request is running.
                View view = activityAccountDeletion.progressBar;
                // An unset field throws an UninitializedPropertyAccessException that names it,
                // rather than a NullPointerException, so the throw null after it is never reached.
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                    throw null;
                }
                view.setVisibility(View.VISIBLE);
                ServerResponseHandler loginProvider = activityAccountDeletion.loginProvider;
                if (loginProvider == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loginProvider");
                    throw null;
                }
                UserProvider userProvider = activityAccountDeletion.userProvider;
                if (userProvider == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("userProvider");
                    throw null;
                }
                // A logged-in user is required: checkNotNull throws when userProvider.user is
                // null, before any request is sent.
                UserEntity value = (UserEntity) userProvider.user;
                Intrinsics.checkNotNull(value);
                // The bar is left visible here, because this branch does not hide it after the
                // call returns.
                loginProvider.requestAccountDeletion(value);
                return;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(activityAccountDeletion, "this$0");
                activityAccountDeletion.finish();
                return;
            }
            case 4: {
                Intrinsics.checkNotNullParameter(activityAccountDeletion, "this$0");
                UserProvider userProvider2 = activityAccountDeletion.userProvider;
                if (userProvider2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("userProvider");
                    throw null;
                }
                // When the user state has no error, the state is cleared and onRegisterRequested
                // gets an empty NetworkResult. Only an error state goes on to biometric
                // confirmation.
                if (!userProvider2.getState().error) {
                    UserProvider userProvider3 = activityAccountDeletion.userProvider;
                    if (userProvider3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("userProvider");
                        throw null;
                    }
                    userProvider3.clearState();
                    activityAccountDeletion.onRegisterRequested(new NetworkResult());
                    return;
                }
                // A new provider is created on every click, replacing any earlier one, and it is
                // bound to the activity's result launcher.
                activityAccountDeletion.biometricProvider = new BiometricLoginProvider(activityAccountDeletion, activityAccountDeletion.activityResultLauncher);
                StringBuilder sb = new StringBuilder();
                UserProvider userProvider4 = activityAccountDeletion.userProvider;
                if (userProvider4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("userProvider");
                    throw null;
                }
                UserEntity value2 = (UserEntity) userProvider4.user;
                Intrinsics.checkNotNull(value2);
                sb.append(value2.firstName);
                sb.append(' ');
                UserProvider userProvider5 = activityAccountDeletion.userProvider;
                if (userProvider5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("userProvider");
                    throw null;
                }
                UserEntity value3 = (UserEntity) userProvider5.user;
                Intrinsics.checkNotNull(value3);
                // The subtitle is the first name, a space, then the last name, so first X and last
                // Y give "X Y". A null part is appended as the text "null".
                String fullName = sb.append(value3.lastName).toString();
                String message = "Comferma di essere " + fullName + " usando la tua impronta digitale, oppure il tuo viso, oppure il codice di sblocco del telefono.";
                BiometricLoginProvider biometricLoginProvider = activityAccountDeletion.biometricProvider;
                Intrinsics.checkNotNull(biometricLoginProvider);
                biometricLoginProvider.title = "Acquisto sicuro su Viabus";
                // Both values come from string concatenation and can't be null, so subtitle and
                // description are always set.
                if (fullName != null) {
                    biometricLoginProvider.subtitle = fullName;
                }
                if (message != null) {
                    biometricLoginProvider.description = message;
                }
                BiometricLoginProvider biometricLoginProvider2 = activityAccountDeletion.biometricProvider;
                Intrinsics.checkNotNull(biometricLoginProvider2);
                // The biometric outcome goes to the activity, not to this listener.
                biometricLoginProvider2.callback = activityAccountDeletion;
                BiometricLoginProvider biometricLoginProvider3 = activityAccountDeletion.biometricProvider;
                Intrinsics.checkNotNull(biometricLoginProvider3);
                biometricLoginProvider3.setAvailabilityVerified(true);
                Boolean available = biometricLoginProvider3.isBiometricSupported();
                Intrinsics.checkNotNullExpressionValue(available, "this.biometricLoginProvider!!.isAvailable");
                // When isBiometricSupported returns false, no prompt is shown and the alert below
                // tells the user to set a phone lock in the security settings.
                if (available.booleanValue()) {
                    BiometricLoginProvider biometricLoginProvider4 = activityAccountDeletion.biometricProvider;
                    Intrinsics.checkNotNull(biometricLoginProvider4);
                    // Only starts the prompt, and this branch returns without waiting for its
                    // outcome.
                    biometricLoginProvider4.performLogin();
                    return;
                }
                DialogUtils.showAlert(activityAccountDeletion, "Attivazione blocco del telefono", "Per procedere in sicurezza è necessario attivare un codice di blocco del telefono oppure un riconoscimento biometrico. Impostare un codice di sblocco o un'impronta digitale nella impostazioni del telefono: impostazioni->sicurezza");
                return;
            }
            // Any variant outside 0 to 4 behaves like 0 and 3.
            default: {
                Intrinsics.checkNotNullParameter(activityAccountDeletion, "this$0");
                activityAccountDeletion.finish();
                return;
            }
        }
    }
}
