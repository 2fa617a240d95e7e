/*
 * Handles clicks on the registration screen by action code. Action 0 goes back, while 1 and 2 open
 * the privacy notice and the conditions page with ACTION_VIEW. Any other value validates the form
 * in this order: name, surname and email present, the privacy switch on, the conditions switch on,
 * the email matching Patterns.EMAIL_ADDRESS, and the device online. The first failing check shows
 * one alert and stops. Only when every check passes does it open a VerifyCodeFragment for the
 * typed email, with the activity as its callback.
 */
package app.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import it.drasavo.AppCtpi.UILoginAndRegistration.ActivityRegistration;

import java.util.regex.Pattern;

import network.NetworkResult;
import kotlin.jvm.internal.Intrinsics;
import app.util.DialogUtils;

public final class RegistrationClickListener implements View.OnClickListener {
   /**
    * Picks the branch in onClick, and any value other than 0, 1 or 2 runs form validation.
    */
   public final int action;
   public final ActivityRegistration registrationActivity;
   public RegistrationClickListener(ActivityRegistration registrationActivity, int action) {
      this.action = action;
      this.registrationActivity = registrationActivity;
   }

   @Override
   public final void onClick(View view) {
      ActivityRegistration activity;
      switch(this.action) {
         case 0:
            ActivityRegistration backActivity = this.registrationActivity;
            // checkNotNullParameter throws if the activity reference is null and otherwise has no
            // effect.
            Intrinsics.checkNotNullParameter(backActivity, "this$0");
            backActivity.getOnBackPressedDispatcher().onBackPressed();
            return;
         case 1:
            activity = this.registrationActivity;
            // If no installed app can handle this URI, startActivity throws
            // ActivityNotFoundException.
            Intent privacyIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.buscompany.example/privacy/Informativa_Privacy.pdf"));
            activity.startActivity(privacyIntent);
            return;
         case 2:
            activity = this.registrationActivity;
            // The path is already percent-encoded, so Uri.parse keeps it as written.
            Intent conditionsIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.buscompany.example/it/Condizioni/Carta-mobilit%C3%A0-e-diritti-passeggeri.htm"));
            activity.startActivity(conditionsIntent);
            return;
         default:
            ActivityRegistration registration = this.registrationActivity;
            Intrinsics.checkNotNullParameter(registration, "this$0");
            EditText editName = registration.editName;
            // Each lateinit view field is checked before use. A null field throws
            // UninitializedPropertyAccessException, so the following throw null is never reached.
            if (editName == null) {
               Intrinsics.throwUninitializedPropertyAccessException("editName");
               throw null;
            }

            CharSequence nameText = editName.getText();
            Intrinsics.checkNotNullExpressionValue(nameText, "editName.text");
            // Only an empty name fails here, so a name made only of spaces passes, and the surname
            // and mail checks below behave the same way.
            if (nameText.length() == 0) {
               DialogUtils.showAlert(registration,"Nome mancante","Inserire il nome prima di continuare.");
            } else {
               EditText editSurname = registration.editSurname;
               if (editSurname == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("editSurname");
                  throw null;
               }

               CharSequence surnameText = editSurname.getText();
               Intrinsics.checkNotNullExpressionValue(surnameText, "editSurname.text");
               if (surnameText.length() == 0) {
                  DialogUtils.showAlert(registration,"Cognome mancante","Inserire il cognome prima di continuare.");
               } else {
                  EditText editMail = registration.editMail;
                  if (editMail == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("editMail");
                     throw null;
                  }

                  CharSequence mailText = editMail.getText();
                  Intrinsics.checkNotNullExpressionValue(mailText, "editMail.text");
                  if (mailText.length() == 0) {
                     DialogUtils.showAlert(registration,"Mail mancante","Inserire la mail prima di continuare.");
                  } else {
                     CompoundButton switchPrivacy = registration.switchPrivacy;
                     if (switchPrivacy == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("switchPrivacy");
                        throw null;
                     }

                     // Privacy consent is checked before the conditions consent, so with both
                     // switches off only the privacy alert appears.
                     if (!switchPrivacy.isChecked()) {
                        DialogUtils.showAlert(registration,"Consenso Privacy","Per registrarti è necessario auorizzare il trattamento dei tuoi dati.");
                     } else {
                        CompoundButton switchCondition = registration.switchCondition;
                        if (switchCondition == null) {
                           Intrinsics.throwUninitializedPropertyAccessException("switchCondition");
                           throw null;
                        }

                        if (!switchCondition.isChecked()) {
                           DialogUtils.showAlert(registration,"Condizioni d\'uso","Per registrarti è necessario dichiarare di aver compreso le condizioni d\'uso dei nostri servizi.");
                        } else {
                           // matches() requires the whole text to fit the pattern, so, for
                           // example, a trailing space makes an otherwise valid address fail. An
                           // empty field never gets here because it already got the missing-mail
                           // alert.
                           Pattern pattern = Patterns.EMAIL_ADDRESS;
                           EditText mailField = registration.editMail;
                           if (mailField == null) {
                              Intrinsics.throwUninitializedPropertyAccessException("editMail");
                              throw null;
                           }

                           if (!pattern.matcher(mailField.getText().toString()).matches()) {
                              DialogUtils.showAlert(registration,"Email errata","La mail che hai digitato sembra avere degli errori.");
                           } else {
                              NetworkResult networkProvider = registration.networkProvider;
                              if (networkProvider == null) {
                                 Intrinsics.throwUninitializedPropertyAccessException("networkProvider");
                                 throw null;
                              }

                              // Verification opens only when networkProvider.connected is true.
                              if (!networkProvider.connected) {
                                 DialogUtils.showAlert(registration,"Impossibile continuare","Impossibile concludere la registrazione. Sembra che il tuo dispositivo non sia connesso a internet.");
                              } else {
                                 VerifyCodeFragment fragment = new VerifyCodeFragment();
                                 // The activity becomes the fragment's callback, so a successful
                                 // check continues the flow through the activity's onCodeVerified.
                                 fragment.callback = registration;
                                 Bundle arguments = new Bundle();
                                 EditText emailField = registration.editMail;
                                 if (emailField == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("editMail");
                                    throw null;
                                 }

                                 // The address is stored under "EMAIL".
                                 // VerifyCodeFragment.onCreate reads it back with getString, and
                                 // without it the fragment sets up no network calls or buttons.
                                 arguments.putSerializable("EMAIL",emailField.getText().toString());
                                 fragment.setArguments(arguments);
                                 // getTag is read before show, while the new fragment has no tag
                                 // yet, so the sheet is added with a null tag.
                                 fragment.show(registration.getSupportFragmentManager(),fragment.getTag());
                              }
                           }
                        }
                     }
                  }
               }
            }
      }
   }
}
