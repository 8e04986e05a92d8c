/*
 * Offers retry and cancel buttons after a connectivity check fails. NetworkGuard asks NetworkUtils
 * whether there is a connection. If there is, it runs the listener at once and returns false. If
 * not, it shows this dialog and returns true.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import app.network2.NetworkUtils
import databinding.NetworkBinding

class NetworkDialog(context: Context) : SafeDialog(context) {
    private val binding by lazy { NetworkBinding.inflate(layoutInflater) }

    @JvmField var onRetry: () -> Unit = {}
    @JvmField var onCancel: () -> Unit = {}

    /**
     * One shared guard. Each retry lambda calls back into it, so every Retry tap starts a fresh
     * check.
     */
    companion object {
        @JvmField
        val guard = NetworkGuard()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Both buttons close the dialog before running their callback, so a retry that fails again
        // opens a new dialog after this one has closed. The guard never sets onCancel, so Cancel
        // just closes the dialog and the listener is not run.
        binding.tvCancel.setOnClickListener {
            dismiss()
            onCancel()
        }
        binding.tvRetry.setOnClickListener {
            dismiss()
            onRetry()
        }
    }

    class NetworkGuard {
        fun showIfNoNetwork(context: Context, listener: () -> Unit): Boolean {
            val isConnected= NetworkUtils.isNetworkConnected(context)
            return if (!isConnected) {
                    NetworkDialog(context).apply {
                        onRetry = {
                            guard.showIfNoNetwork(context, listener)
                        }
                    }.show()
                true
            } else {
                 listener.invoke()
                false
            }
        }
    }
}
