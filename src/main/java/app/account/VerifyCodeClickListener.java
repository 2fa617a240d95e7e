/*
 * Handles the two buttons of VerifyCodeFragment by action code: 0 submits the typed code and any
 * other value asks for a new code. Submit rejects empty or blank input with an alert that names
 * the fragment's email. Otherwise it shows the progress indicator and either sends a
 * verifyRegistrationCode request through the fragment's RegistrationRequest or, when offline,
 * gives a local failure straight to the fragment's handleVerifyResponse. Both branches rely on the
 * view fields and providers that VerifyCodeFragment.onCreateView assigns.
 */
package app.account;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;

import network.NetworkResult;
import kotlin.jvm.internal.Intrinsics;
import app.provider.ProviderBase;
import app.registration.RegistrationRequest;
import kotlin.text.StringsKt;
import app.util.DialogUtils;
import util.RequestBuilder;

public final class VerifyCodeClickListener implements View.OnClickListener {
   /**
    * VerifyCodeFragment wires 0 to the OK button and 1 to the resend button, and every non-zero
    * value runs the resend branch.
    */
   public final int action;
   public final VerifyCodeFragment verifyFragment;
   public VerifyCodeClickListener(VerifyCodeFragment verifyFragment, int action) {
      this.action = action;
      this.verifyFragment = verifyFragment;
   }

   @Override
   public final void onClick(View view) {
      VerifyCodeFragment fragment;
      switch(this.action) {
         case 0:
            fragment = this.verifyFragment;
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            EditText editCode = fragment.editTextCode;
            if (editCode == null) {
               Intrinsics.throwUninitializedPropertyAccessException("editTextCodice");
               throw null;
            } else {
               Editable text = editCode.getText();
               Intrinsics.checkNotNullExpressionValue(text, "editTextCodice.text");
               // The break skips the dialog only when the text is not blank (StringsKt.isBlank) and
               // also has length above 0.
               validCode: {
                  if (!StringsKt.isBlank(text)) {
                     editCode = fragment.editTextCode;
                     if (editCode == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("editTextCodice");
                        throw null;
                     }

                     text = editCode.getText();
                     Intrinsics.checkNotNullExpressionValue(text, "editTextCodice.text");
                     if (text.length() > 0) {
                        break validCode;
                     }
                  }

                  // This listener is only attached when the fragment has an email, so the address
                  // shown in this alert is the one the code was sent to.
                  DialogUtils.showAlert(fragment.getActivity(),"Impossibile continuare","Per continuare, inserisci il codice che hai ricevuto all\'indirizzo " + fragment.email + ".\n Se non l\'hai ricevuto verifica che l\'indirizzo sia corretto.\n\nSe l\'indirizzo è corretto e continui a non ricevere il codice, verifica anche la cartella dello spam oppure prova a premere su \'Invia un altro codice\'.");
                  return;
               }

               // The indicator is shown before either the request or the offline failure, and
               // handleVerifyResponse hides it again once it is called.
               View progress = fragment.progressCircular;
               if (progress != null) {
                  progress.setVisibility(0);
                  RegistrationRequest provider = fragment.registrationProvider;
                  if (provider != null) {
                     String email = fragment.email;
                     // checkNotNull throws on a null email, which cannot happen here because
                     // onCreateView only attaches this listener when email is set.
                     Intrinsics.checkNotNull(email);
                     editCode = fragment.editTextCode;
                     if (editCode == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("editTextCodice");
                        throw null;
                     }

                     String code = editCode.getText().toString();
                     Intrinsics.checkNotNullParameter(code, "code");
                     NetworkResult networkResult = provider.networkProvider;
                     // The request is sent only when networkResult.connected is true. Otherwise a
                     // local failure goes through the same handler and tag.
                     if (networkResult.connected) {
                        RequestBuilder request = new RequestBuilder(3);
                        request.listener = provider;
                        HashMap params = new HashMap();
                        // The map carries the operation, the address and the typed code, and
                        // signRequest sees the full map before send.
                        params.put("op","verifyRegistrationCode");
                        params.put("mail", email);
                        params.put("code", code);
                        provider.signRequest("748",params);
                        request.send(ProviderBase.getBaseUrl().concat("/engineCliente/ajax-app.php"),params,"verifyMailAsync");
                        return;
                     }

                     // A null response is allowed here because handleVerifyResponse returns on
                     // result.error before it reads the response.
                     NetworkResult result = new NetworkResult();
                     result.error = true;
                     result.errorMessage = "Connessione internet assente. Impossibile verificare il codice. Ti preghiamo di riprovare quando il tuo telefono sarà connesso a internet.";
                     // verificationListener is the fragment itself, set in onCreateView, so the
                     // alert for this failure and the hiding of the indicator happen there.
                     VerifyCodeFragment listener = provider.verificationListener;
                     if (listener != null) {
                        listener.handleVerifyResponse(result,null,"verifyMailAsync");
                     }
                  } else {
                     Intrinsics.throwUninitializedPropertyAccessException("regProvider");
                     throw null;
                  }
               } else {
                  Intrinsics.throwUninitializedPropertyAccessException("progressCircular");
                  throw null;
               }
            }
            break;
         default:
            fragment = this.verifyFragment;
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            View progressView = fragment.progressCircular;
            if (progressView == null) {
               Intrinsics.throwUninitializedPropertyAccessException("progressCircular");
               throw null;
            }

            // Resend shows the indicator, and handleResendResponse hides it again once it is
            // called.
            progressView.setVisibility(0);
            RegistrationRequest regProvider = fragment.registrationProvider;
            if (regProvider == null) {
               Intrinsics.throwUninitializedPropertyAccessException("regProvider");
               throw null;
            }

            String mail = fragment.email;
            Intrinsics.checkNotNull(mail);
            // This is the same call that onDownloadFinished makes for the first code, repeated
            // here on demand and not limited by isRequestSent.
            regProvider.sendVerificationCode(mail);
      }
   }
}
