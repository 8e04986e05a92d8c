/*
 * Shows a title and a notice text with a single OK button that closes it. title and notice are
 * read only in onCreate, so they must be set before the first show.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import app.databinding.DialogNoticeBoardBinding
import com.hugelettuce.video.retouch.R

class NoticeDialog(context: Context): SafeDialog(context) {
    @JvmField var title: String = ""
    @JvmField var notice: String = ""
    private val binding: DialogNoticeBoardBinding =
        DialogNoticeBoardBinding.bind(layoutInflater.inflate(R.layout.dialog_notice_board, null, false))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // An empty title keeps whatever the layout provides.
        if (!TextUtils.isEmpty(title)) {
            binding.tvTitle.text = title
        }
        binding.tvNotice.text = notice
        binding.tvOk.setOnClickListener { dismiss() }
    }

    /**
     * Empty so the back key cannot close the dialog.
     */
    @Override
    override fun onBackPressed() {

    }
}
