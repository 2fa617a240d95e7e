/*
 * Sends registration requests and routes each reply, by its request tag, to one of three screens.
 * Verification-code replies go to verificationListener, password changes to passwordListener and
 * sign-up to registrationView. Transport errors reach the screen with no payload. Successes are
 * wrapped in ApiResponse or, for sign-up, in RegistrationUser with the parsed user data. Of the
 * handled tags, only sendVerificationCodeAsync is sent from this class.
 */
package app.registration;

import kotlin.jvm.internal.Intrinsics;

import util.RequestBuilder;

import network.NetworkResult;

import model.UserEntity;

import androidx.fragment.app.FragmentActivity;

import app.account.ChangePasswordFragment;
import app.account.VerifyCodeFragment;

import app.provider.ApiResponse;
import app.provider.ProviderBase;

import it.drasavo.AppCtpi.UILoginAndRegistration.ActivityRegistration;

import json.JsonUtils;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gestisce le richieste di rete per il processo di registrazione e gestione password.
 */
public final class RegistrationRequest extends ProviderBase {
    public final int timeoutSeconds = 12;
    
    /**
     * Each listener is optional. When one is null, replies for its tags are dropped after the
     * superclass has seen them.
     */
    public ActivityRegistration registrationView;
    public ChangePasswordFragment passwordListener;
    public VerifyCodeFragment verificationListener;

    public RegistrationRequest(FragmentActivity fragment, NetworkResult networkResult) {
        super(fragment, networkResult);
    }


    @Override
    public final void onResponse(NetworkResult res, String response, String requestTag, HashMap params) {
        Intrinsics.checkNotNullParameter(response, "resp");

        // The superclass sees every reply, whatever its tag, before the dispatch below.
        super.onResponse(res, response, requestTag, params);
        
        String tag = requestTag;
        
        // Tags not listed fall through to default and are ignored.
        switch (tag) { 
            case "verifyMailAsync":
                // On a transport error a null ApiResponse is passed, so the fragment must check
                // res before reading the payload.
                if (res.error) {
                    VerifyCodeFragment f = this.verificationListener;
                    if (f != null) {
                        f.handleVerifyResponse(res, null, tag);
                        return;
                    }
                    return;
                }
                ApiResponse apiResponse2 = new ApiResponse(res, response);
                VerifyCodeFragment f2 = this.verificationListener;
                if (f2 != null) {
                    f2.handleVerifyResponse(res, apiResponse2, tag);
                    return;
                }
                return;
            case "sendVerificationCodeAsync":
                if (res.error) {
                    VerifyCodeFragment f3 = this.verificationListener;
                    if (f3 != null) {
                        f3.handleResendResponse(res, null, tag);
                        return;
                    }
                    return;
                }
                ApiResponse apiResponse = new ApiResponse(res, response);
                VerifyCodeFragment f4 = this.verificationListener;
                if (f4 != null) {
                    f4.handleResendResponse(res, apiResponse, tag);
                    return;
                }
                return;
            case "changePasswordAsync":
                if (res.error) {
                    ChangePasswordFragment f5 = this.passwordListener;
                    if (f5 != null) {
                        f5.showChangePasswordResult(res, tag);
                        return;
                    }
                    return;
                }
                // A reply that arrived but reports success false is turned into an error here,
                // with the reply's message copied into res.errorMessage. showChangePasswordResult
                // therefore only has to check res.error. Example: success false with message "x"
                // gives res.error true and errorMessage "x".
                ApiResponse changed = new ApiResponse(res, response);
                if (!res.error && !changed.success) {
                    res.error = true;
                    res.errorMessage = changed.message;
                }
                ChangePasswordFragment f6 = this.passwordListener;
                if (f6 != null) {
                    f6.showChangePasswordResult(res, tag);
                    return;
                }
                return;
            case "tryRegisterUserAsync":
                // As in the other branches, on a transport error the registration screen gets no
                // user object.
                if (res.error) {
                    ActivityRegistration f7 = this.registrationView;
                    if (f7 != null) {
                        f7.onRegistrationResult(res, null, tag);
                        return;
                    }
                    return;
                }
                // User data is parsed only when both the request and the parsed reply succeeded.
                RegistrationUser registrationUser2 = new RegistrationUser(res, response);
                try {
                    if (!res.error && registrationUser2.success) {
                        // The raw text is parsed again here to reach RECORDS.Anagrafica.
                        JSONObject fullResp = new JSONObject(response);
                        // A missing RECORDS key, a missing Anagrafica key or an empty Anagrafica
                        // array each mark res as failed with the same message. In each of these
                        // cases userInfo stays null.
                        if (!JsonUtils.hasKey(fullResp, "RECORDS")) {
                            res.error = true;
                            res.errorMessage = "C'è un problema durante l'interpretazione dei dati di registrazione. La registrazione si è conclusa con successo ma non riusciamo a farti continuare. Ti preghiamo di provare a fare la login dalla finestra di Login.";
                        } else {
                            JSONObject records = fullResp.getJSONObject("RECORDS");
                            Intrinsics.checkNotNullExpressionValue(records, "jsonRecords");
                            if (!JsonUtils.hasKey(records, "Anagrafica")) {
                                res.error = true;
                                res.errorMessage = "C'è un problema durante l'interpretazione dei dati di registrazione. La registrazione si è conclusa con successo ma non riusciamo a farti continuare. Ti preghiamo di provare a fare la login dalla finestra di Login.";
                            } else {
                                JSONArray jsonAnagrafica = records.getJSONArray("Anagrafica");
                                if (jsonAnagrafica.length() == 0) {
                                    res.error = true;
                                    res.errorMessage = "C'è un problema durante l'interpretazione dei dati di registrazione. La registrazione si è conclusa con successo ma non riusciamo a farti continuare. Ti preghiamo di provare a fare la login dalla finestra di Login.";
                                } else {
                                    // Only the first record is read; any further records are
                                    // ignored.
                                    JSONObject a = jsonAnagrafica.getJSONObject(0);
                                    registrationUser2.userInfo = new UserEntity();
                                    Intrinsics.checkNotNullExpressionValue(a, "jsonAnagrafica");
                                    // Fields are copied only when their key exists, so absent ones
                                    // keep whatever UserEntity holds by default.
                                    if (JsonUtils.hasKey(a, "CLSID")) {
                                        UserEntity userEntity = registrationUser2.userInfo;
                                        Intrinsics.checkNotNull(userEntity);
                                        userEntity.guid = a.getString("CLSID");
                                    }
                                    if (JsonUtils.hasKey(a, "Cognome")) {
                                        UserEntity userEntity2 = registrationUser2.userInfo;
                                        Intrinsics.checkNotNull(userEntity2);
                                        userEntity2.lastName = a.getString("Cognome");
                                    }
                                    if (JsonUtils.hasKey(a, "Nome")) {
                                        UserEntity userEntity3 = registrationUser2.userInfo;
                                        Intrinsics.checkNotNull(userEntity3);
                                        userEntity3.firstName = a.getString("Nome");
                                    }
                                    if (JsonUtils.hasKey(a, "Email")) {
                                        UserEntity userEntity4 = registrationUser2.userInfo;
                                        Intrinsics.checkNotNull(userEntity4);
                                        userEntity4.email = a.getString("Email");

                                        UserEntity userEntity5 = registrationUser2.userInfo;
                                        Intrinsics.checkNotNull(userEntity5);

                                        UserEntity userEntity6 = registrationUser2.userInfo;
                                        Intrinsics.checkNotNull(userEntity6);
                                    }
                                    UserEntity userEntity7 = registrationUser2.userInfo;
                                    Intrinsics.checkNotNull(userEntity7);
                                    // fetchedAt is stamped whenever a UserEntity was created, even
                                    // if none of the field keys were present.
                                    userEntity7.fetchedAt = new Date();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // If parsing throws, the exception is caught and the screen still gets
                // registrationUser2, with whatever userInfo and res hold at that point.
                ActivityRegistration f8 = this.registrationView;
                if (f8 != null) {
                    f8.onRegistrationResult(res, registrationUser2, tag);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * The reply tag sends the response to handleResendResponse in onResponse. Offline, the same
     * method and tag report the failure, so the screen handles both cases alike.
     */
    public final void sendVerificationCode(String mail) {
        Intrinsics.checkNotNullParameter(mail, "mail");
        if (networkProvider.connected) {
            RequestBuilder rb = new RequestBuilder(3);
            rb.listener = this;
            
            HashMap params = new HashMap();
            
            // The op sent is sendRegistrationCode, while the reply tag is
            // sendVerificationCodeAsync. onResponse matches on the tag, not the op.
            params.put("op", "sendRegistrationCode");
            params.put("mail", mail);
            
            this.signRequest("748", params);
            
            String url = ProviderBase.getBaseUrl().concat("/engineCliente/ajax-app.php");
            
            String requestTag;
            requestTag = "sendVerificationCodeAsync";
            
            rb.send(url, params, requestTag);
            
            return;
        }
        NetworkResult res = new NetworkResult();
        res.error = true;
        res.errorMessage = "Connessione internet assente. Impossibile inviare il codice di verifica. Ti preghiamo di riprovare quando il tuo telefono sarà connesso a internet.";
        VerifyCodeFragment f = this.verificationListener;
        if (f != null) {
            f.handleResendResponse(res, null, "sendVerificationCodeAsync");
        }
    }

}
