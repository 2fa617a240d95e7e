/*
 * Bottom-sheet dialog that collects an e-mail and a new password, then, once a code is verified,
 * asks the server to change the password and reports the result in an alert. onCreateView binds
 * the inputs, routes the OK button through ClickHandler, and builds a NetworkResult provider plus
 * a RegistrationRequest whose passwordListener points back at this fragment. onCodeVerified either
 * sends the request through RequestBuilder or, when offline, builds a failed NetworkResult
 * locally. Both paths end in showChangePasswordResult, which hides the progress indicator.
 */
package app.account

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import app.alerts.ClickHandler
import app.registration.RegistrationRequest
import com.google.android.material.progressindicator.CircularProgressIndicator
import app.provider.ProviderBase
import data.DownloadCallback
import network.NetworkResult
import ui.SheetDialogFragment
import app.util.DialogUtils
import it.drasavo.AppCtpi.R
import util.RequestBuilder

class ChangePasswordFragment : SheetDialogFragment(), DownloadCallback, OnCodeVerifiedListener {
    /**
     * Its connected flag decides in onCodeVerified whether any request is sent.
     */
    lateinit var networkProvider: NetworkResult
    lateinit var registrationProvider: RegistrationRequest

    lateinit var emailEditText: EditText
    lateinit var passwordEditText: EditText
    lateinit var confirmPasswordEditText: EditText
    lateinit var progressIndicator: CircularProgressIndicator
    lateinit var okButton: Button

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.change_password_view, container, false)

        passwordEditText = view.findViewById(R.id.editTextPassword)
        confirmPasswordEditText = view.findViewById(R.id.editTextPassword2)
        emailEditText = view.findViewById(R.id.editTextMail)
        okButton = view.findViewById(R.id.buttonOk)
        progressIndicator = view.findViewById(R.id.progressCircular)

        // Skipped when no activity is attached, in which case both providers stay uninitialized.
        activity?.let {
            okButton.setOnClickListener(ClickHandler(6, this@ChangePasswordFragment))

            networkProvider = NetworkResult(it).apply {
                listener = this@ChangePasswordFragment
                start()
            }
            // Shares the same NetworkResult instance, so onCodeVerified reads connectivity through
            // registrationProvider.networkProvider.
            registrationProvider = RegistrationRequest(it, networkProvider).apply {
                passwordListener = this@ChangePasswordFragment
            }
        }

        // Resizing keeps the inputs and OK button above the soft keyboard.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return view
    }

    override fun onCodeVerified(code: String) {
        activity?.let {
            // Both values are trimmed, so leading or trailing spaces are never sent.
            val password = passwordEditText.text.toString().trim()
            val mail = emailEditText.text.toString().trim()

            // The spinner stays visible until showChangePasswordResult hides it.
            progressIndicator.visibility = View.VISIBLE
            val imm: InputMethodManager =
                it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(passwordEditText.windowToken, 0)

            if (registrationProvider.networkProvider.connected) {
                // Ask the server to set the new password for the account with this e-mail
                val request = RequestBuilder(3)
                // The response goes to registrationProvider, not to this fragment; the source tag
                // given to send matches the one used on the offline path.
                request.listener = registrationProvider
                request.timeout = registrationProvider.timeoutSeconds
                val params = HashMap<String, String>()
                params["op"] = "changePasswordByEmail"
                params["mail"] = mail
                params["password"] = password
                // Runs after every field is put in params and before send, on the same map that is
                // sent.
                registrationProvider.signRequest("748", params)
                request.send(ProviderBase.getBaseUrl() + "/engineCliente/ajax-app.php", params, "changePasswordAsync")
            } else {
                // No request is made here; a NetworkResult flagged as an error is handed straight
                // to passwordListener, so the user sees the same error alert as for a failed
                // reply.
                val networkResult =
                    NetworkResult().apply {
                        error = true
                        errorMessage =
                            "Connessione internet assente. Impossibile modificare la password. Ti preghiamo di riprovare quando il tuo telefono sarà connesso a internet."
                    }
                registrationProvider.passwordListener
                    ?.showChangePasswordResult(
                        result = networkResult, source = "changePasswordAsync"
                    )
            }
        }
    }

    override fun onDownloadFinished(hasConnection: Boolean) {}

    /**
     * An error shows a plain alert; success shows an alert whose button dismisses this sheet.
     */
    fun showChangePasswordResult(result: NetworkResult, source: String) {
        progressIndicator.visibility = View.INVISIBLE
        if (result.error) {
            DialogUtils.showAlert(requireContext(), "Errore", result.errorMessage())
        } else {
            DialogUtils.showAlertWithCallback(
                requireContext(),
                "Password modificata",
                "La nuova password è attiva. Prova ad accedere con questa nuova password.",
                { _, _ -> dismiss() })
        }
    }
}
