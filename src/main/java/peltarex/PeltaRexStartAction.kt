/*
 * Opens the erase dialog, or first asks the user to sign in when nobody is signed in.
 */
package peltarex

import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity
import app.permission.SignInHelper

/**
 * 已登录则直接执行，否则先登录，登录后再执行
 *
 */
class PeltaRexStartAction(private val activity: PeltaRexActivity) :
    () -> Unit {
    override fun invoke() {
        val listener = ShowEraseDialogAction(activity)
        if (SignInHelper.instance.isLoggedIn) {
            listener.invoke()
        } else {
            // This only stores the action on the activity, so code there must run it after
            // sign-in.
            activity.pendingAction = { listener.invoke() }
            SignInHelper.instance.requireSignIn(activity)
        }
    }
}
