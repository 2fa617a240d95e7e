/*
 * Handles every click on the login screen, choosing the behaviour from the action code given at
 * construction. Action 0 goes back, 1 logs in, 2 opens the change-password sheet and 3 clears the
 * shown user so another email can be typed. Action 4 closes the activity and any other value opens
 * registration. Login reads the email and password from the activity's fields, shows its progress
 * view, and routes the outcome through a ServerResponseHandler whose callback is the activity
 * itself.
 */
package app.account;

import android.content.Intent;
import android.view.View;

import it.drasavo.AppCtpi.UILoginAndRegistration.ActivityLogin;
import it.drasavo.AppCtpi.UILoginAndRegistration.ActivityRegistration;

import java.util.HashMap;

import network.NetworkResult;
import kotlin.jvm.internal.Intrinsics;
import app.network.ServerResponseHandler;
import app.provider.ProviderBase;
import app.registration.RegistrationResultListener;
import app.util.DialogUtils;
import util.RequestBuilder;

public final class LoginClickListener implements View.OnClickListener {
   /**
    * Picks the branch in onClick, and any value outside 0 to 4 falls to the registration branch.
    */
   public final int action;
   public final ActivityLogin loginActivity;
   public LoginClickListener(ActivityLogin loginActivity, int action) {
      this.action = action;
      this.loginActivity = loginActivity;
   }

   @Override
   public final void onClick(View view) {
      ActivityLogin activity;
      switch(action) {
         case 0:
            this.loginActivity.getOnBackPressedDispatcher().onBackPressed();
            return;
         case 1:
            ActivityLogin login = this.loginActivity;
            // Only isEmpty is tested, so input made only of spaces passes this check.
            if (login.editEmail.getText().toString().isEmpty() || login.editPassword.getText().toString().isEmpty()) {
               DialogUtils.showAlert(this.loginActivity,"Dati mancanti","Per eseguire la Login inserisci la mail e la password con la quale ti sei registrato sul sito www.buscompany.example");
               return;
            }

            // The progress view is made visible here, before either the offline failure or the
            // network request, and this method never hides it again.
            login.progressLogin.setVisibility(0);
            NetworkResult networkProvider = this.loginActivity.networkProvider;
            ServerResponseHandler handler = new ServerResponseHandler(login,networkProvider,2);
            // Making the activity the callback lets the offline branch below cast it back to
            // RegistrationResultListener and report the failure straight to it.
            handler.callback = login;
            String userName = login.editEmail.getText().toString();
            String password = login.editPassword.getText().toString();
            Intrinsics.checkNotNullParameter(userName, "userName");
            Intrinsics.checkNotNullParameter(password, "password");
            NetworkResult result = new NetworkResult();
            // A request is sent only when networkProvider.connected is true. Otherwise the callback
            // gets a failure result with null user data.
            if (!networkProvider.connected) {
               result.error = true;
               result.errorMessage = "Impossibile effettuare la login senza la linea internet.";
               RegistrationResultListener listener = (RegistrationResultListener)handler.callback;
               if (listener != null) {
                  listener.onUserDataResult(result,null);
               }
            } else {
               // The handler is set as listener before send, so it is in place when the request
               // goes out.
               RequestBuilder request = new RequestBuilder(3);
               request.listener = handler;
               HashMap params = new HashMap();
               // Every flag is sent as the string "0", and op names the login operation for the
               // ajax-app.php script.
               params.put("Resta_Connesso","0");
               params.put("RicordaPassword","0");
               params.put("UpdateCart","0");
               params.put("email", userName);
               params.put("pw", password);
               params.put("op","login");
               // signRequest receives the finished map just before send, so any parameter put
               // after this call would be sent without having passed through it.
               handler.signRequest("748",params);
               request.send(ProviderBase.getBaseUrl().concat("/engineCliente/ajax-app.php"),params,"remoteLoginAsync");
            }
            return;
         case 2:
            // getTag is read before show, while the new fragment has no tag yet, so the sheet is
            // shown with a null tag.
            ChangePasswordFragment fragment = new ChangePasswordFragment();
            fragment.show(this.loginActivity.getSupportFragmentManager(),fragment.getTag());
            return;
         case 3:
            activity = this.loginActivity;
            Boolean changeUser = true;
            // Setting changeUser and then showing, emptying and enabling the email row lets the
            // user log in with a different address.
            activity.changeUser = changeUser;
            activity.textUserName.setText("");
            this.loginActivity.layoutEmail.setVisibility(0);
            this.loginActivity.editEmail.setText("");
            this.loginActivity.editEmail.setEnabled(true);
            return;
         case 4:
            this.loginActivity.finish();
            return;
         default:
            activity = this.loginActivity;
            // Registration goes through registrationLauncher, so its result returns to the
            // activity's launcher callback rather than to this listener.
            Intent intent = new Intent(activity,ActivityRegistration.class);
            activity.registrationLauncher.launch(intent);
            return;
      }
   }
}
