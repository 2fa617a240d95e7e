/*
 * Sheet dialog that asks for the code mailed to an address given in its arguments and passes a
 * verified code to its callback. It sends the first code once the network check reports a
 * connection. onCreate reads the email. Only when an email is present does onCreateView create a
 * NetworkResult and a RegistrationRequest that both point back to this fragment. It then starts
 * the network check, puts the address into the info text and wires the two buttons. Replies come
 * back through handleVerifyResponse or handleResendResponse, which hide the indicator and then
 * show an alert or, on a successful check, dismiss the sheet and pass the code on.
 */
package app.account;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import data.DownloadCallback;
import network.NetworkResult;
import it.drasavo.AppCtpi.R;
import kotlin.jvm.internal.Intrinsics;
import app.provider.ApiResponse;
import app.registration.RegistrationRequest;
import ui.SheetDialogFragment;
import app.util.DialogUtils;

public final class VerifyCodeFragment extends SheetDialogFragment implements DownloadCallback {
    /**
     * Set by the caller before show. It receives the typed code after a successful check, and if
     * it is null a success only dismisses the sheet.
     */
    public OnCodeVerifiedListener callback;
    public CircularProgressIndicator progressCircular;
    /**
     * Created together with registrationProvider in onCreateView, and both stay null when no email
     * was given or no activity is attached.
     */
    public NetworkResult networkProvider;
    public RegistrationRequest registrationProvider;
    /**
     * Makes onDownloadFinished send the first code only once, even if a connection is reported
     * several times.
     */
    public boolean isRequestSent;
    public TextView textInfo;
    public EditText editTextCode;
    public Button buttonOk;
    public Button buttonResend;
    /**
     * Comes from the EMAIL argument and is null when that argument is missing, which leaves the
     * buttons without listeners.
     */
    public String email;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            // RegistrationClickListener stores a String with putSerializable, so getString reads
            // it back unchanged.
            this.email = arguments.getString("EMAIL");
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View fragmentView = inflater.inflate(2131492934, container, false);
        View found = fragmentView.findViewById(R.id.textInfo);
        Intrinsics.checkNotNullExpressionValue(found, "fragmentView.findViewById(R.id.textInfo)");
        this.textInfo = (TextView)found;
        found = fragmentView.findViewById(R.id.editTextCodice);
        Intrinsics.checkNotNullExpressionValue(found, "fragmentView.findViewById(R.id.editTextCodice)");
        this.editTextCode = (EditText)found;
        found = fragmentView.findViewById(R.id.buttonOk);
        Intrinsics.checkNotNullExpressionValue(found, "fragmentView.findViewById(R.id.buttonOk)");
        this.buttonOk = (Button)found;
        found = fragmentView.findViewById(R.id.buttonResend);
        Intrinsics.checkNotNullExpressionValue(found, "fragmentView.findViewById(R.id.buttonResend)");
        this.buttonResend = (Button)found;
        found = fragmentView.findViewById(R.id.progressCircular);
        Intrinsics.checkNotNullExpressionValue(found, "fragmentView.findViewById(R.id.progressCircular)");
        this.progressCircular = (CircularProgressIndicator)found;
        // Without an email the inflated view is returned with no network setup, no text
        // replacement and no button listeners.
        if (this.email == null) {
            return fragmentView;
        } else {
            FragmentActivity activity = this.getActivity();
            // When getActivity is null the providers are not created and the network check is not
            // started.
            if (activity != null) {
                NetworkResult provider = new NetworkResult(activity);
                this.networkProvider = provider;
                // Setting listener makes this fragment the DownloadCallback of the network check,
                // and verificationListener makes it the receiver of verification replies.
                provider.listener = this;
                RegistrationRequest request = new RegistrationRequest(activity, provider);
                request.verificationListener = this;
                this.registrationProvider = request;
                provider = this.networkProvider;
                if (provider == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("networkProvider");
                    throw null;
                }

                // start runs only after both links are set, because onDownloadFinished needs
                // registrationProvider to send the code.
                provider.start();
            }

            String mail = this.email;
            if (mail != null) {
                TextView info = this.textInfo;
                if (info == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textInfo");
                    throw null;
                }
                info.setText(info.getText().toString().replace("#MAIL#", mail));
            }
            Button button = this.buttonOk;
            if (button == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonOk");
                throw null;
            } else {
                // Action 0 submits the code and action 1 requests a new one, as handled in
                // VerifyCodeClickListener.
                button.setOnClickListener(new VerifyCodeClickListener(this,0));
                button = this.buttonResend;
                if (button == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonResend");
                    throw null;
                } else {
                    button.setOnClickListener(new VerifyCodeClickListener(this,1));
                    return fragmentView;
                }
            }
        }
    }

    @Override
    public final void onDownloadFinished(boolean isConnected) {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            // A report without a connection does nothing, so a later connected report still sends
            // the code. isRequestSent only becomes true after an actual send.
            if (isConnected && !this.isRequestSent) {
                CircularProgressIndicator progress = this.progressCircular;
                if (progress != null) {
                    progress.setVisibility(0);
                    RegistrationRequest provider = this.registrationProvider;
                    if (provider != null) {
                        String mail = this.email;
                        Intrinsics.checkNotNull(mail);
                        provider.sendVerificationCode(mail);
                        this.isRequestSent = true;
                        return;
                    }

                    Intrinsics.throwUninitializedPropertyAccessException("regProvider");
                    throw null;
                }

                Intrinsics.throwUninitializedPropertyAccessException("progressCircular");
                throw null;
            }
        }

    }

    public final void handleVerifyResponse(NetworkResult result, ApiResponse response, String requestTag) {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            CircularProgressIndicator progress = this.progressCircular;
            if (progress != null) {
                // INVISIBLE hides the indicator but keeps its space, and this happens on failure
                // and on success alike.
                progress.setVisibility(4);
                // Transport errors are checked first, so response may be null only when
                // result.error is true; otherwise checkNotNull throws.
                if (result.error) {
                    String message = result.errorMessage();
                    DialogUtils.showAlert(activity,"Errore nella verifica del codice",message);
                    return;
                }

                Intrinsics.checkNotNull(response);
                // A reply with success false shows the server's message, and checkNotNull requires
                // that message to be present.
                if (!response.success) {
                    String message = response.message;
                    Intrinsics.checkNotNull(message);
                    DialogUtils.showAlert(activity,"Errore nella verifica del codice",message);
                    return;
                }

                // The sheet is dismissed before the callback runs, and the code is still read from
                // editTextCode, which keeps its view reference after dismiss.
                this.dismiss();
                OnCodeVerifiedListener listener = this.callback;
                if (listener != null) {
                    EditText editCode = this.editTextCode;
                    if (editCode == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("editTextCodice");
                        throw null;
                    }

                    String code = editCode.getText().toString();
                    listener.onCodeVerified(code);
                    return;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("progressCircular");
                throw null;
            }
        }

    }

    public final void handleResendResponse(NetworkResult result, ApiResponse response, String requestTag) {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            CircularProgressIndicator progress = this.progressCircular;
            if (progress == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressCircular");
                throw null;
            }

            progress.setVisibility(4);
            // The resend button is used through its TextView type, which is all
            // setCompoundDrawablesWithIntrinsicBounds needs.
            TextView resend = this.buttonResend;
            if (resend == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonResend");
                throw null;
            }

            // Clears any compound drawables on the resend button before the reply is examined, so
            // this happens on error and on success.
            resend.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            if (result.error) {
                String message = result.errorMessage();
                DialogUtils.showAlert(activity,"Errore",message);
                return;
            }

            Intrinsics.checkNotNull(response);
            if (!response.success) {
                String message = response.message;
                Intrinsics.checkNotNull(message);
                DialogUtils.showAlert(activity,"Errore",message);
                return;
            }

            // Success shows an alert with a title and a null message.
            DialogUtils.showAlert(activity,"Codice inviato",null);
        }

    }
}
