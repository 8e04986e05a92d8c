/*
 * Shows a rating dialog whose layout is inflated and checked the first time binding is read.
 * onCreate then installs that view, gives the rate and later buttons their click handlers, and
 * logs an analytics event recording that the dialog appeared.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.hugelettuce.video.retouch.R
import analytics.AppContext
import databinding.DialogRateStarBinding

class RateStarDialog(context: Context) : SafeDialog(context) {

    val binding: DialogRateStarBinding by lazy {
        val view = layoutInflater.inflate(R.layout.dialog_rate_star, null, false)
        // missingId is moved forward before each lookup, so when a child is absent the thrown
        // message names the first one that failed; tv_title must exist even though the binding
        // does not keep it.
        var missingId = R.id.rl_dialog
        if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rl_dialog) != null) {
            missingId = R.id.tv_later
            val tvLater = ViewBindings.findChildViewById<TextView>(view, R.id.tv_later)
            if (tvLater != null) {
                missingId = R.id.tv_rate
                val tvRate = ViewBindings.findChildViewById<TextView>(view, R.id.tv_rate)
                if (tvRate != null) {
                    missingId = R.id.tv_title
                    if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_title) != null) {
                        return@lazy DialogRateStarBinding(view as RelativeLayout, tvLater, tvRate)
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Reading binding here runs the lazy inflation, so a missing view fails when the dialog is
        // created rather than later.
        setContentView(binding.root)
        binding.tvRate.setOnClickListener(com.google.android.material.datepicker.r_2(this, 1))
        binding.tvLater.setOnClickListener(DialogActionClickListener(this, 0))
        // The event is logged on every onCreate, not on each show of an already created dialog.
        AppContext.logEvent("常规评星弹窗_出现", "1.1.0")
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
