package app.erase2

import android.graphics.Bitmap
import app.bitmap2.ArgbBitmapInfo
import app.bitmap2.PixelBitmapInfo
import app.data.FileCache
import app.data.FilePaths
import app.inpaint.InpaintModel
import app.media.BitmapDecoder
import collections.StackDeque
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import modelcache.ModelCache

object EraseTaskManager {
    @JvmField var currentState = VelleRexState()
    val maskQueue = ArrayDeque<VelleRexState>()
    val previewQueue = ArrayDeque<VelleRexState>()
    val previewBusyFlow = MutableStateFlow(false)
    val maskBusyFlow = MutableStateFlow(false)
    @JvmField val undoStack = StackDeque<VelleRexState>()
    @JvmField val redoStack = StackDeque<VelleRexState>()
    val canUndo = MutableStateFlow(false)
    val canRedo = MutableStateFlow(false)

    // The inpaint worker: states waiting to be inpainted, the states it produced, whether it runs,
    // and each finished state.
    val pendingTasks = ArrayDeque<VelleRexState>()
    val finishedTasks = ArrayList<VelleRexState>()
    val progressFlow = MutableStateFlow(false)
    val resultFlow = MutableSharedFlow<VelleRexState>(extraBufferCapacity = 1)
    @Volatile var paused = false

    /** Drops the queued work; a task already running finishes but its result is not published. */
    fun pauseAll() {
        paused = true
        pendingTasks.clear()
        progressFlow.value = false
    }

    /**
     * Inpaints the marked area of the state's preview image with the photo model and returns the
     * state that shows the result: no mask, the selected detections marked processed. Null when
     * nothing is marked or the images can't be read.
     */
    suspend fun inpaint(state: VelleRexState): VelleRexState? {
        paused = false
        pendingTasks.addLast(state)
        progressFlow.value = true
        val result = withContext(Dispatchers.IO) {
            val source = BitmapDecoder.decodeFull(state.previewPath)
            val mask = if (state.path.isEmpty()) null else BitmapDecoder.decodeFull(state.path)
            if (source == null || mask == null) {
                source?.let(BitmapDecoder::recycleBitmap)
                mask?.let(BitmapDecoder::recycleBitmap)
                return@withContext null
            }
            val image = source.copy(Bitmap.Config.ARGB_8888, false)
            val scaledMask = Bitmap.createScaledBitmap(mask, image.width, image.height, true)
            val output = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)
            val model = ModelCache.get(FileCache.resolvePath("model/cac36801c62e8f18.dat"))
            synchronized(model.handleLock) {
                model.maskParams = PixelBitmapInfo(scaledMask)
                model.inpaint(model.nativeHandle, PixelBitmapInfo(image), ArgbBitmapInfo(output))
                model.maskParams = null
            }
            val outPath = FilePaths.newPngPath()
            BitmapDecoder.saveBitmap(output, outPath)
            listOf(source, image, mask, scaledMask, output).distinct().forEach(BitmapDecoder::recycleBitmap)
            VelleRexState(
                detectUiDataList = state.detects.map { if (it.select) it.copy(processed = true) else it },
                previewPath = outPath
            )
        }
        pendingTasks.remove(state)
        progressFlow.value = !pendingTasks.isEmpty()
        if (result == null || paused) {
            return null
        }
        finishedTasks.add(result)
        resultFlow.emit(result)
        return result
    }

    /**
     * Called after either stack changed: undo and redo are enabled while their stack has entries.
     */
    fun notifyChanged() {
        canUndo.value = !undoStack.isEmpty()
        canRedo.value = !redoStack.isEmpty()
    }

    fun onStackChanged() = notifyChanged()

    /**
     * Each flag is set to whether its queue has work; the compare-and-set retries if the flag
     * changed between read and write.
     */
    fun syncBusyFlags() {
        do {
            val expected = maskBusyFlow.value
        } while (!maskBusyFlow.compareAndSet(expected, !maskQueue.isEmpty()))
        do {
            val expected = previewBusyFlow.value
        } while (!previewBusyFlow.compareAndSet(expected, !previewQueue.isEmpty()))
    }
}
