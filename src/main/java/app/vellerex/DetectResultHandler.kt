/*
 * Takes the results of a detection run, saves each result's image and thumbnail to files, and
 * replaces the view model's image list and UI results with them. The handler is itself the
 * callback: when invoked with the array, it resets the shared erase state to the new results,
 * clears the mask lock, recycles the previous run's images and finally calls onComplete.
 */
package app.vellerex

import android.graphics.RectF
import app.media.BitmapDecoder
import com.prilaren.jni.rtmdet.RtImageInfo
import com.prilaren.videoretouch.bean.image.remove.DetectCoordinate
import com.prilaren.videoretouch.bean.image.remove.DetectUIData
import app.erase2.VelleRexState as EraseState
import app.erase2.EraseTaskManager
import kotlinx.coroutines.flow.update
import app.data.FilePaths

class DetectResultHandler(
    private val viewModel: VelleRexViewModel,
    private val onComplete: () -> Unit
) : (Array<RtImageInfo>) -> Unit {

    override fun invoke(infoArray: Array<RtImageInfo>) {
        // Once the view model is released, the new results are only recycled: nothing is saved, no
        // state changes and onComplete is not called.
        if (viewModel.released) {
            infoArray.forEach { it.recycle() }
            return
        }
        // Both paths are keyed by the session id's hash code and the result index; the last
        // argument selects the thumbnail path over the full image path.
        infoArray.forEachIndexed { index, imageInfo ->
            imageInfo.imagePath =
                FilePaths.thumbnailPath(viewModel.sessionId.hashCode().toLong(), index, false)
            imageInfo.thumbPath = FilePaths.thumbnailPath(viewModel.sessionId.hashCode().toLong(), index, true)

            BitmapDecoder.saveBitmap(
                imageInfo.image,
                imageInfo.imagePath
            )
            BitmapDecoder.saveBitmap(
                imageInfo.thumb,
                imageInfo.thumbPath
            )
        }

        // The previous list is copied before clearing so its images can still be recycled after
        // the new ones are in place.
        val oldImages = viewModel.images.toList()

        viewModel.images.clear()
        viewModel.images.addAll(infoArray.toList())

        viewModel.detectResults.update {
            mutableListOf<DetectUIData>().apply {
                // Box edges become fractions of the image size. For example, left 50 in a
                // 200-pixel-wide image gives 0.25, so the box keeps its place at any display
                // scale.
                viewModel.images.forEachIndexed { index, detect ->
                    val rectF = RectF()
                    rectF.left = detect.rect.left.toFloat() / detect.image.width // 计算相对坐标
                    rectF.top = detect.rect.top.toFloat() / detect.image.height
                    rectF.right = detect.rect.right.toFloat() / detect.image.width
                    rectF.bottom = detect.rect.bottom.toFloat() / detect.image.height
                    val coordinate = DetectCoordinate(
                        rectF.left,
                        rectF.top,
                        rectF.right,
                        rectF.bottom
                    )
                    // Each entry starts with both boolean flags false and keeps both the relative
                    // coordinate and the original pixel rect.
                    add(
                        DetectUIData(
                            detect.label, false, false,
                            detect.thumbPath, detect.imagePath,
                            coordinate, detect.isPasserby, detect.rect
                        )
                    )
                }
            }
        }

        // The shared erase state is rebuilt from the fresh results, with no mask and the source
        // image as preview, so detections from the previous run no longer apply.
        EraseTaskManager.currentState =
            EraseState(detectUiDataList = viewModel.detectResults.value, previewPath = viewModel.media.path)

        // The flag is cleared while holding viewModel.lock; in the view model it also feeds
        // fullLoadingState and the touch and mask aliases.
        synchronized(viewModel.lock) {
            viewModel.isMaskLocked.update { false }
        }

        viewModel.recycleImages(oldImages) // 上一次检测到的回收掉

        // Runs last, once files, results and erase state are all updated.
        onComplete()
    }
}
