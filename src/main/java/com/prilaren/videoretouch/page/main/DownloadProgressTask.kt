package com.prilaren.videoretouch.page.main

import app.dialog.ProgressDialog
import app.media.ToastUtil
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.util.download.DownloadState
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * One update of Main's model download, on Main's scope: while it runs the dialog shows the percent; success
 * closes the dialog and runs the action; failure closes it and tells that the network is needed.
 */
class DownloadProgressTask(
    private val state: DownloadState,
    private val dialog: ProgressDialog,
    private val onSuccess: () -> Unit,
    private val progress: Long,
    private val total: Long,
    completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (state) {
            // Float math keeps progress*100 from overflowing a Long; for example, 512 of 2048
            // gives 25.
            DownloadState.ING -> dialog.setProgress((progress * 100f / total).toInt())
            DownloadState.SUCCESS -> {
                dialog.dismissSafely()
                onSuccess()
            }
            else -> {
                dialog.dismissSafely()
                ToastUtil.showToast(R.string.dialog_download_network_text)
            }
        }
    }
}
