/*
 * Routes an activity result back to a HomeFragment according to kind. For kind 0 it reads a
 * serialized UserEntity from the returned intent, logs in through owner.userStore with the
 * activity's pushRegistrar, and then either shows an alert with the error message or refreshes the
 * header and posts DelayedAction(19, owner) one second later.
 */
package app.qr

import android.os.Handler
import android.os.Looper
import app.map.MapUtils
import it.drasavo.AppCtpi.ActivityMain
import model.UserEntity
import session.DelayedAction
import app.util.DialogUtils

class ActivityResultHandler(val owner: HomeFragment, val kind: Int) : androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult> {
    override fun onActivityResult(activityResult: androidx.activity.result.ActivityResult) {

        // Kind 0 signs in from the returned UserEntity; any other kind logs out. Both act only
        // when owner.activity is non-null and the result code is -1.
        when (kind) {
            0 -> {
                if (owner.activity == null || activityResult.resultCode != -1) return

                val intent = activityResult.data
                // With no returned intent nothing happens, not even an alert.
                if (intent != null) {
                    val parcel = MapUtils.getSerializableExtra(intent, "userEntity", UserEntity::class.java)

                    val us = owner.userStore
                    // owner.activity is cast to ActivityMain to reach the pushRegistrar passed to
                    // login.
                    val act = owner.activity as ActivityMain
                    val result = us!!.login(parcel as UserEntity?, act.pushRegistrar)

                    if (result.error) {
                        DialogUtils.showAlert(owner.activity, "Errore durante la login", "Impossibile continuare, ${result.errorMessage()}")
                    } else {
                        owner.updateHeader()
                        Handler(Looper.getMainLooper()).postDelayed(
                            DelayedAction(19, owner), 1000L
                        )
                    }
                }
            }
            else -> {
                if (owner.activity != null && activityResult.resultCode == -1) {
                    owner.logout()
                }
            }
        }
    }
}
