package app.qr

import android.os.Handler
import android.os.Looper
import app.map.MapUtils
import it.drasavo.AppCtpi.ActivityMain
import model.UserEntity
import session.DelayedAction
import util.DialogUtils

class ActivityResultHandler(val owner: HomeFragment, val kind: Int) : androidx.activity.result.b_2 {
    override fun k(o: Any?) {
        val activityResult = o as androidx.activity.result.a_2

        // Kind 0 signs in from the returned UserEntity; any other kind logs out. Both act only
        // when owner.D() is non-null and h is -1.
        when (kind) {
            0 -> {
                if (owner.D() == null || activityResult.h != -1) return

                val intent = activityResult.i
                // A null intent is ignored without any message.
                if (intent != null) {
                    val parcel = MapUtils.getSerializableExtra(intent, "userEntity", UserEntity::class.java)

                    val us = owner.userStore
                    val act = owner.D() as ActivityMain
                    val result = us!!.signIn(parcel as UserEntity?, act.pushRegistrar)

                    if (result.isError) {
                        DialogUtils.showAlert(owner.D(), "Errore durante la login", "Impossibile continuare, ${result.errorMessage()}")
                    } else {
                        // The header is refreshed at once; the DelayedAction follows 1 s later.
                        owner.updateHeader()
                        Handler(Looper.getMainLooper()).postDelayed(
                            DelayedAction(19, owner), 1000L
                        )
                    }
                }
            }
            else -> {
                if (owner.D() != null && activityResult.h == -1) {
                    owner.logout()
                }
            }
        }
    }
}
