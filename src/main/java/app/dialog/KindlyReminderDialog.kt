/*
 * Shows a dialog with agree and disagree texts. The layout is inflated once, through the lazy
 * binding, and all six expected views are checked. onCreate sets that layout as content and gives
 * each text its own click listener, built with this dialog and 0. onConfirm defaults to a no-op,
 * and this class never calls it itself.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.hugelettuce.video.retouch.R
import databinding.KindlyReminderBinding

class KindlyReminderDialog(context: Context) : SafeDialog(context) {

    companion object

    /**
     * Built on first read, which is the setContentView call in onCreate. The four views found but
     * not kept only make a layout that lacks them fail here, with the missing view's resource
     * name.
     */
    private val binding: KindlyReminderBinding by lazy {
        val view = layoutInflater.inflate(R.layout.dialog_kindly_reminder, null, false)
        // Fails with the resource name of a view the layout lacks
        fun <T : View> requireView(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        requireView<ImageView>(R.id.iv_upload)
        requireView<RelativeLayout>(R.id.rl_dialog)
        val tvAgree = requireView<TextView>(R.id.tv_agree)
        val tvDisagree = requireView<TextView>(R.id.tv_disagree)
        requireView<TextView>(R.id.tv_info)
        requireView<TextView>(R.id.tv_title)
        // The cast throws ClassCastException unless the layout's root is a RelativeLayout.
        KindlyReminderBinding(
            root = view as RelativeLayout,
            tvAgree = tvAgree,
            tvDisagree = tvDisagree,
        )
    }
    var onConfirm: () -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is the first read of binding, so the layout is inflated here, once per dialog.
        setContentView(binding.root)

        binding.tvDisagree.setOnClickListener(MainActionClickListener2(this@KindlyReminderDialog, 0))

        binding.tvAgree.setOnClickListener(AgreementClickListener(this@KindlyReminderDialog, 0))
    }
}
