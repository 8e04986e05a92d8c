package peltarex

import android.graphics.Bitmap
import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity

/**
 * Takes the first frame grabbed after a media is selected and runs object detection on it at the
 * current progress time.
 */
class MaskBitmapHandler(private val activity: PeltaRexActivity) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        // The empty lambda drops the result, and the time is read when the frame arrives.
        activity.viewModel.processBitmap(bitmap, activity.viewModel.progressTime.value) {}
    }
}
