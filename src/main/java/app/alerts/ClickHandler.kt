/*
 * Turns one View click into one of several actions, chosen by actionId and applied to target.
 * Every branch casts target to the type it expects, so each actionId must be paired with a
 * matching target when the listener is built, or the click throws ClassCastException. Some
 * branches check form input and report problems through DialogUtils alerts. Others navigate with
 * an intent or a fragment transaction, or call straight into the target. The listener keeps no
 * state beyond its two constructor values, so one instance can serve any number of clicks.
 */
package app.alerts

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import model.Pass
import com.google.android.material.datepicker.k_2
import app.account.ChangePasswordFragment
import app.account.VerifyCodeFragment
import app.util.DialogUtils
import app.qr.PurchaseResultFragment
import app.qr.QrCodeFragment
import model.UserEntity
import t2.d_2
import t2.j
import t2.u_2
import it.drasavo.AppCtpi.ActivityAccountDeletion
import it.drasavo.AppCtpi.UITicketOffice.ActivityQrDetail
import it.drasavo.AppCtpi.UITicketOffice.ActivityQrReceiver
import it.drasavo.AppCtpi.UITicketOffice.ActivityQrSender
import it.drasavo.AppCtpi.R

/**
 * Shared click listener: [actionId] selects which handler runs against [target].
 */
class ClickHandler(
    val actionId: Int,
    val target: Any
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Any actionId outside 0 to 11 falls to the last branch, which casts target to u_2.
        when (actionId) {
            0 -> {
                val f = target as ActivityAccountDeletion
                // Without a current user the click does nothing. Otherwise the dialog's confirm
                // and cancel buttons both go back to the same activity through listeners tagged 4
                // and 5.
                if (f.userProvider.user != null) {
                    DialogUtils.showConfirmDialog(
                        f,
                        "Eliminazione account",
                        "Sicuro di voler eliminare il tuo account e tutti i tuoi dati?",
                        "SI, sono sicuro",
                        AccountDeletionClickListener(f, 4),
                        "Annulla",
                        AccountDeletionClickListener(f, 5)
                    )
                }
            }
            1 -> {
                val f = target as NoticeDetailFragment
                // A missing notice or notice name ends the click silently. Otherwise the name is
                // placed between a fixed prefix and ".html" to form the page address.
                val notice = f.notice ?: return
                val name = notice.name ?: return
                val url = "https://www.drasavo.it/" + name + ".html"
                // startActivity throws ActivityNotFoundException when no app can handle the VIEW
                // intent. Any exception here becomes an alert instead of a crash.
                try {
                    f.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                } catch (ex: Exception) {
                    DialogUtils.showAlert(
                        f.activity,
                        "Impossibile continuare",
                        "per qualche motivo non è possibile aprire il tuo browser web. Assicurati di averne uno installato e di non avere limitazioni"
                    )
                }
            }
            2 -> {
                val f = target as AlertsFragment
                // The progress bar is shown even when hashtagProvider is null and no fetch starts.
                f.progressBar.visibility = View.VISIBLE
                f.hashtagProvider?.fetchLines()
            }
            3 -> {
                val f = target as NoticeFragment
                f.dismiss()
            }
            4 -> {
                val f = target as TicketsFragment
                val args = Bundle()
                // The "fromOrder" flag tells the QR list that it was opened after an order. Case 9
                // builds the same fragment with the same arguments.
                args.putBoolean("fromOrder", true)
                val fr = QrCodeFragment()
                fr.arguments = args
                val activity = f.activity
                // The transaction stays null without an activity, so commit() is skipped, but the
                // dismiss() call below still runs.
                var transaction: androidx.fragment.app.FragmentTransaction? = null
                if (activity != null) {
                    val fm = activity.supportFragmentManager
                    if (fm != null) {
                        transaction = fm.beginTransaction()
                        transaction.setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left, 0, 0)
                        // The "frMyQr" tag and the back-stack entry let the user press back to
                        // return to the screen being replaced.
                        transaction.replace(R.id.containerFragments, fr, "frMyQr")
                        transaction.addToBackStack(null)
                    }
                }
                transaction?.commit()
                f.dismiss()
            }
            5 -> {
                val picker = target as k_2
                picker.z0()
            }
            6 -> {
                val f = target as ChangePasswordFragment
                val activity = f.activity ?: return
                // The checks run in a fixed order and stop at the first failure: both password
                // fields filled, then email filled, then passwords equal, then email format. For
                // example, "abc" and "abd" with an empty email report the missing email, not the
                // mismatch.
                if (f.passwordEditText.text.length == 0 ||
                    f.confirmPasswordEditText.text.length == 0) {
                    DialogUtils.showAlert(
                        activity,
                        "Password mancante",
                        "Inserire la password e la conferma della password prima di continuare."
                    )
                    return
                }
                if (f.emailEditText.text.length == 0) {
                    DialogUtils.showAlert(
                        activity,
                        "Mail mancante",
                        "Inserire la mail usata per la registrazione prima di continuare."
                    )
                    return
                }
                val password1 = f.passwordEditText.text.toString()
                val password2 = f.confirmPasswordEditText.text.toString()
                if (password1 != password2) {
                    DialogUtils.showAlert(
                        activity,
                        "Passwortd diverse",
                        "Impossibile continuare: la password e la verifica della password non sono uguali."
                    )
                } else if (!Patterns.EMAIL_ADDRESS.matcher(f.emailEditText.text.toString()).matches()) {
                    DialogUtils.showAlert(
                        activity,
                        "Email errata",
                        "La mail che hai digitato sembra avere degli errori."
                    )
                } else {
                    val v = f.passwordEditText
                    (activity.getSystemService("input_method") as InputMethodManager)
                        .hideSoftInputFromWindow(v.windowToken, 0)
                    val fragment = VerifyCodeFragment()
                    // The password fragment becomes the callback of the verification dialog.
                    fragment.callback = f
                    val args = Bundle()
                    args.putSerializable(
                        "EMAIL",
                        f.emailEditText.text.toString().trim()
                    )
                    fragment.arguments = args
                    fragment.show(activity.supportFragmentManager, fragment.tag)
                }
            }
            7 -> {
                val f = target as ActivityQrSender
                // The button is disabled before any check runs; a failed check enables it again,
                // so that the user can retry.
                view.isEnabled = false
                if (f.user.user == null) {
                    view.isEnabled = true
                    DialogUtils.showAlert(
                        f,
                        "Errore",
                        "Impossibile inviare il biglietto. Mittente non valido"
                    )
                } else if (f.editTextMail.text.toString() == "") {
                    view.isEnabled = true
                    DialogUtils.showAlert(
                        f,
                        "Errore",
                        "Per continuare inserisci la mail con la quale il destinatario usa l'app CTPI"
                    )
                } else {
                    // sendMode is set to 2 before the transfer request starts.
                    f.sendMode = 2
                    f.emailSendProgress.visibility = View.VISIBLE
                    val userEntity = f.user.user as UserEntity?
                    f.ticketRequest.transferQr(
                        f.qrTicketEntity!!.clsid!!,
                        userEntity!!.email,
                        f.editTextMail.text.toString()
                    )
                }
            }
            8 -> {
                val f = target as QrCodeFragment
                // Without a login service the click does nothing. The user extra may still be null
                // when the service has no user.
                if (f.loginService == null) return
                val intent = Intent(f.activity, ActivityQrReceiver::class.java)
                intent.putExtra("userEntity", f.loginService!!.user as UserEntity?)
                val launcher = f.loginLauncher
                // Nothing launches if loginLauncher is null.
                launcher?.launch(intent)
            }
            9 -> {
                val f = target as PurchaseResultFragment
                // buyResponse must be non-null. A null ticket list returns before dismiss(), so the
                // fragment stays as it is.
                val tickets = f.buyResponse!!.qrTickets ?: return
                f.dismiss()
                // Exactly one ticket opens its detail screen directly. Zero tickets or two or more
                // go to the QR list instead, as in case 4.
                if (tickets.size == 1) {
                    val ticket = tickets[0] as Pass
                    // The dialog is already dismissed at this point, so a failure to start the
                    // detail screen leaves the user on the previous screen with no message.
                    try {
                        val intent = Intent(f.activity, ActivityQrDetail::class.java)
                        intent.putExtra("QrTicketEntity", ticket)
                        f.startActivity(intent)
                    } catch (ex: Exception) {
                        ex.message
                    }
                } else {
                    val args = Bundle()
                    args.putBoolean("fromOrder", true)
                    val fr = QrCodeFragment()
                    fr.arguments = args
                    val activity = f.activity
                    var transaction: androidx.fragment.app.FragmentTransaction? = null
                    if (activity != null) {
                        val fm = activity.supportFragmentManager
                        if (fm != null) {
                            transaction = fm.beginTransaction()
                            transaction.setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left, 0, 0)
                            transaction.replace(R.id.containerFragments, fr, "frMyQr")
                            transaction.addToBackStack(null)
                        }
                    }
                    transaction?.commit()
                }
            }
            10 -> {
                val field = target as d_2
                // Only when i is set is its text cleared and q() called.
                if (field.i != null) {
                    field.i!!.text?.clear()
                    field.q()
                }
            }
            11 -> {
                val resettable = target as j
                // The action is left entirely to the target's u().
                resettable.u()
            }
            else -> {
                val field = target as u_2
                if (field.f != null) {
                    // selectionEnd is -1 when the field has no selection. It is read before the
                    // transformation changes, because swapping the transformation method can move
                    // the cursor.
                    val selection = field.f!!.selectionEnd
                    // This toggles the masking. A field masked with PasswordTransformationMethod
                    // is shown in plain text, and any other field is masked.
                    if (field.f != null && field.f!!.transformationMethod is PasswordTransformationMethod) {
                        field.f!!.transformationMethod = null
                    } else {
                        field.f!!.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    // The saved cursor position is restored only when it was valid, which keeps
                    // the cursor where the user left it after the toggle.
                    if (selection >= 0)
                        field.f!!.setSelection(selection)
                    field.q()
                }
            }
        }
    }
}
