/*
 * Passes a captured bitmap and the view model's current progress time to processBitmap, then
 * selects all items when processing calls back.
 */
package peltarex

import android.graphics.Bitmap
import com.prilaren.videoretouch.page.peltarex.PeltaRexDemoActivity

class CaptureResultHandler(
    val activity: PeltaRexDemoActivity
) : (Bitmap) -> Unit {

    override fun invoke(bmp: Bitmap) {
        val duration = (activity.viewModel.progressTime.value as Number).toLong()

        activity.viewModel.processBitmap(bmp, duration) {
            activity.viewModel.selectAll(true)
        }
    }
}
