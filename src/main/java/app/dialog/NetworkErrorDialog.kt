/*
 * Shows a network error notice whose OK button only closes it.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import databinding.NetworkErrorBinding

class NetworkErrorDialog(context: Context) : SafeDialog(context) {
    /**
     * Inflated as soon as the dialog is constructed, not on first use.
     */
    private val binding = NetworkErrorBinding.inflate(layoutInflater)

    companion object {
        const val DEFAULT_OFFSET = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        binding.tvOk.setOnClickListener {
            dismiss()
        }
    }
}
