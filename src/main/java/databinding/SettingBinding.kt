/*
 * Holds the views of the settings screen layout. inflate builds the view tree without a parent and
 * hands it to bind, which looks up each child by ID and passes them to the constructor. As a
 * result, every field is set once and is non-null. If any listed ID is missing from the inflated
 * layout, bind throws instead of returning a partial binding.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hugelettuce.video.retouch.R

/**
 * Views of layout activity_setting.
 */
class SettingBinding(
    val root: RelativeLayout,
    @JvmField val ivBack: ImageView,
    @JvmField val clTop: ConstraintLayout,
    @JvmField val rlAccount: RelativeLayout,
    @JvmField val ivAccount: ImageView,
    @JvmField val tvAccountName: TextView,
    @JvmField val tvSignIn: TextView,
    @JvmField val tvCredit: TextView,
    @JvmField val ivAdd: ImageView,
    @JvmField val vCredit: View,
    @JvmField val llTutorial: LinearLayout,
    @JvmField val llRate: LinearLayout,
    @JvmField val llShare: LinearLayout,
    @JvmField val llFeedback: LinearLayout,
    @JvmField val llPrivacy: LinearLayout,
    @JvmField val llTerms: LinearLayout,
    @JvmField val llPrivacyOptions: LinearLayout,
    @JvmField val tvAppVersion: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): SettingBinding = bind(inflater.inflate(R.layout.activity_setting, null, false))

        private fun bind(view: View): SettingBinding {
            // The local helper infers T from the constructor parameter it feeds, so each lookup is
            // cast to that view type. A missing ID becomes a NullPointerException whose message
            // carries the ID's resource name, for example the name of R.id.iv_back.
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return SettingBinding(
                view as RelativeLayout,
                required(R.id.iv_back),
                required(R.id.cl_top),
                required(R.id.rl_account),
                required(R.id.iv_account),
                required(R.id.tv_account_name),
                required(R.id.tv_sign_in),
                required(R.id.tv_credit),
                required(R.id.iv_add),
                required(R.id.v_credit),
                required(R.id.ll_tutorial),
                required(R.id.ll_rate),
                required(R.id.ll_share),
                required(R.id.ll_feedback),
                required(R.id.ll_privacy),
                required(R.id.ll_terms),
                required(R.id.ll_privacy_options),
                required(R.id.tv_app_version)
            )
        }
    }
}
