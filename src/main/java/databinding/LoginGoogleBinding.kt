/*
 * Binds the four views of dialog_login_google: inflate builds the tree with no parent, and bind
 * resolves each child, failing if any is absent.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.hugelettuce.video.retouch.R

/**
 * Views of layout dialog_login_google.
 */
class LoginGoogleBinding(
    val root: RelativeLayout,
    @JvmField val llLogin: LinearLayout,
    @JvmField val ivCancel: ImageView,
    @JvmField val tvTerms: TextView,
    @JvmField val tvPrivacy: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): LoginGoogleBinding = bind(inflater.inflate(R.layout.dialog_login_google, null, false))

        private fun bind(view: View): LoginGoogleBinding {
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // The root must be a RelativeLayout and ll_login a LinearLayout; tv_terms and
            // tv_privacy are both TextViews, so swapping those two calls would compile and bind
            // each name to the other's text.
            return LoginGoogleBinding(
                view as RelativeLayout,
                required(R.id.ll_login),
                required(R.id.iv_cancel),
                required(R.id.tv_terms),
                required(R.id.tv_privacy)
            )
        }
    }
}
