/*
 * Holds the views of the paid-credit screen layout. The static inflate method inflates the layout
 * with no parent, and bind then resolves each child by ID into the constructor. The four credit
 * rows each come as a container and a price text. Any absent ID makes bind throw, so a returned
 * binding never has a null field.
 */
package databinding

import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.hugelettuce.video.retouch.R

/**
 * Views of layout activity_vip.
 */
class VipBinding(
    val root: RelativeLayout,
    @JvmField val rlTopBar: RelativeLayout,
    @JvmField val ivBack: ImageView,
    @JvmField val tvCredit: TextView,
    @JvmField val svBanner: SurfaceView,
    @JvmField val ivBanner: ImageView,
    @JvmField val rlCredit30: RelativeLayout,
    @JvmField val tvPrice30: TextView,
    @JvmField val rlCredit180: RelativeLayout,
    @JvmField val tvPrice180: TextView,
    @JvmField val rlCredit300: RelativeLayout,
    @JvmField val tvPrice300: TextView,
    @JvmField val rlCredit600: RelativeLayout,
    @JvmField val tvPrice600: TextView,
    @JvmField val tvPurchase: TextView,
    @JvmField val llWhyPay: LinearLayout,
    @JvmField val rlTerms: RelativeLayout,
    @JvmField val rlPrivacy: RelativeLayout
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): VipBinding = bind(inflater.inflate(R.layout.activity_vip, null, false))

        private fun bind(view: View): VipBinding {
            // T is taken from the constructor parameter position, so a view of the wrong class in
            // the XML fails with ClassCastException. A null lookup throws NullPointerException
            // naming the missing ID's resource.
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return VipBinding(
                view as RelativeLayout,
                required(R.id.rl_top_bar),
                required(R.id.iv_back),
                required(R.id.tv_credit),
                required(R.id.sv_banner),
                required(R.id.iv_banner),
                required(R.id.rl_credit_30),
                required(R.id.tv_price_30),
                required(R.id.rl_credit_180),
                required(R.id.tv_price_180),
                required(R.id.rl_credit_300),
                required(R.id.tv_price_300),
                required(R.id.rl_credit_600),
                required(R.id.tv_price_600),
                required(R.id.tv_purchase),
                required(R.id.ll_why_pay),
                required(R.id.rl_terms),
                required(R.id.rl_privacy)
            )
        }
    }
}
