package peltarex

import android.graphics.Bitmap
import com.prilaren.jni.rtmdet.RtImageInfo
import com.prilaren.jni.rtmdet.RtmdetHelper

/**
 * Runs object detection on the bitmap (on the thread that runs it, a background one) and hands
 * the detections to onComplete on that same thread.
 */
class BitmapTask(
    private val bitmap: Bitmap,
    private val onComplete: (Array<RtImageInfo>) -> Unit
) : Runnable {

    override fun run() {
        // Detection runs synchronously inside run, so this task must stay off the main thread.
        onComplete(RtmdetHelper.seg(bitmap, SEG_SIZE))
    }

    companion object {
        // The detector's input size in pixels.
        const val SEG_SIZE = 640
    }
}
