/*
 * Builds a one-button message dialog whose layout is inflated and checked in the constructor.
 * Callers set the title and message through chained setters that resolve string resources via the
 * application instance. onCreate then installs the view and attaches the OK click handler.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.ads.DialogSimpleBinding
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.App

class SimpleDialog(context: Context) : SafeDialog(context) {

    val binding: DialogSimpleBinding

    init {
        val rootView = layoutInflater.inflate(R.layout.dialog_simple, null, false)
        binding = run {
            // Each lookup first records its id in missingId, so a failure at any step reports that
            // view's resource name; all four children must exist or construction throws.
            var missingId = R.id.cl_content
            val contentLayout = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.cl_content)
            if (contentLayout != null) {
                missingId = R.id.tv_content
                val contentView = ViewBindings.findChildViewById<TextView>(rootView, R.id.tv_content)
                if (contentView != null) {
                    missingId = R.id.tv_ok
                    val okView = ViewBindings.findChildViewById<TextView>(rootView, R.id.tv_ok)
                    if (okView != null) {
                        missingId = R.id.tv_title
                        val titleView = ViewBindings.findChildViewById<TextView>(rootView, R.id.tv_title)
                        if (titleView != null) {
                            return@run DialogSimpleBinding(
                                rootView as ConstraintLayout, contentLayout, contentView, okView, titleView
                            )
                        }
                    }
                }
            }
            val resourceName = rootView.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }

    /**
     * Returns this so calls can be chained, for example
     * SimpleDialog(ctx).setTitleText(a).setContent(b).
     */
    fun setContent(resId: Int): SimpleDialog {
        binding.contentView.text = App.instance.getString(resId)
        return this
    }

    fun setTitleText(resId: Int): SimpleDialog {
        binding.titleView.text = App.instance.getString(resId)
        return this
    }

    /**
     * Because the binding already exists after the constructor, the setters work whether they are
     * called before or after onCreate.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(binding.root)
        binding.okView.setOnClickListener(VipDialogClickListener(this, 1))
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
