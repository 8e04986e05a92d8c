/*
 * Shows a confirmation dialog whose title, message and two buttons are set before it is shown. The
 * setters look up string resources through App.instance and return the dialog, so calls can be
 * chained. onCreate copies the stored texts into the inflated views and hides any view whose text
 * was never set. Each button runs its optional callback and then closes the dialog. Values are
 * read only in onCreate, so anything set after the dialog is first created is not shown.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import com.prilaren.videoretouch.App
import databinding.AppConfirmBinding

class AppConfirmDialog(context: Context) : SafeDialog(context) {

    /**
     * Lazy, so the layout is inflated on first use in onCreate and not when the dialog is
     * constructed.
     */
    private val binding by lazy { AppConfirmBinding.inflate(layoutInflater) }

    var title: String? = null
    private var message: String? = null
    private var cancelText: String? = null
    private var confirmText: String? = null

    @JvmField var onCancel: (() -> Unit)? = null
    @JvmField var onConfirm: (() -> Unit)? = null

    fun setMessage(@StringRes text: Int): AppConfirmDialog {
        this.message = App.instance.getString(text)
        return this
    }

    fun setCancel(@StringRes text: Int, action: (() -> Unit)?): AppConfirmDialog {
        this.cancelText = App.instance.getString(text)
        this.onCancel = action
        return this
    }

    fun setConfirm(@StringRes text: Int, action: (() -> Unit)?): AppConfirmDialog {
        this.confirmText = App.instance.getString(text)
        this.onConfirm = action
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        binding.tvTitle.text = title
        // The title is hidden when it is null or empty, but the other texts are hidden only when
        // null, so an empty message still takes up a visible view.
        binding.tvTitle.visibility = if (title.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        binding.tvMessage.text = message
        binding.tvMessage.visibility = if (message == null) {
            View.GONE
        } else {
            View.VISIBLE
        }

        binding.tvCancel.text = cancelText
        binding.tvCancel.visibility = if (cancelText == null) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // The callback runs first, and then the dialog closes whether or not a callback was given.
        binding.tvCancel.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }

        binding.tvConfirm.text = confirmText
        binding.tvConfirm.visibility = if (confirmText == null) {
            View.GONE
        } else {
            View.VISIBLE
        }
        binding.tvConfirm.setOnClickListener {
            onConfirm?.invoke()
            dismiss()
        }
    }
}
