/*
 * Holds the erase screen's state as flows: detection results, busy and loading flags, brush
 * settings, and one-off events sent over shared flows and conflated channels. Detection results
 * live in detectResults and are changed by replacing the list with edited copies; canRemoveFlow,
 * specialFlow and the selection helpers derive from that list. The current erase state, undo/redo
 * stacks and inpainting belong to the shared EraseTaskManager, which init resets and removeObject
 * advances before the mask is reloaded. Many getters are aliases that expose the same flows under
 * the names the screen uses.
 */
package app.vellerex

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prilaren.jni.rtmdet.RtImageInfo
import com.prilaren.videoretouch.bean.image.remove.DetectUIData
import app.erase2.VelleRexState as EraseState
import app.erase2.EraseTaskManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import com.prilaren.videoretouch.page.vellerex.VelleRexActivity
import preview.PicErasePreviewView
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.album.AlbumMedia as MediaItem

class VelleRexViewModel : ViewModel() {
    /**
     * Must be set before detection results are handled, because DetectResultHandler reads its
     * path.
     */
    lateinit var media: MediaItem
    /**
     * Its hash code keys the image and thumbnail files written for each detection result.
     */
    var sessionId = ""

    val isProcessing = MutableStateFlow(false)
    val isSaving = MutableStateFlow(false)
    val isErasing = MutableStateFlow(false)
    val isDetecting = MutableStateFlow(false)
    /**
     * Starts at 0.5; progressFlow, strokeRatio and strokeWidth all read this same flow.
     */
    val brushSize = MutableStateFlow(0.5f)
    /**
     * Follows the erase state's busy flag and is cleared by clearMask. While true, canRemoveFlow
     * allows removal even with nothing selected.
     */
    val isBusy = MutableStateFlow(false)
    val isMaskVisible = MutableStateFlow(false)
    /**
     * Same order as detectResults, since the UI list is built from it by index;
     * DetectResultHandler replaces it and recycles the old entries.
     */
    val images = ArrayList<RtImageInfo>()
    val isMaskLocked = MutableStateFlow(false)
    val isLoading = MutableStateFlow(false)
    val isPreviewing = MutableStateFlow(false)
    val hasMask = MutableStateFlow(false)
    /**
     * Held by DetectResultHandler while it clears isMaskLocked.
     */
    val lock = Any()
    val detectResults = MutableStateFlow<List<DetectUIData>>(emptyList())
    val selectDetectChannel = MutableSharedFlow<Int>()
    val clearChannel = MutableSharedFlow<Boolean>()
    val loadChannel = MutableSharedFlow<Boolean>()
    val clearMaskChannel = MutableSharedFlow<Boolean>()
    // Select-all and passerby toggles are sent here; conflated so a send never waits on a reader.
    val selectAllChannel = Channel<Boolean>(Channel.CONFLATED)
    val passerbyChannel = Channel<Boolean>(Channel.CONFLATED)
    /**
     * True while any one of the four flags is set; isLoading alone is enough.
     */
    val fullLoadingState = combine(isMaskLocked, isLoading, hasMask, isPreviewing) { a, b, c, e ->
        a || b || c || e
    }
    val updateChannel = MutableSharedFlow<Bitmap?>()
    /**
     * One selected, unprocessed result makes this true unless detection is running. With nothing
     * selected, isBusy alone also makes it true.
     */
    val canRemoveFlow = combine(detectResults, isBusy, isDetecting) { it, b, c ->
        (it.any { detect -> detect.select && !detect.processed } || b) && !c
    }
    val eraseProgressFlow = EraseTaskManager.progressFlow
    val eraseResultFlow = EraseTaskManager.resultFlow
    /**
     * Checked by DetectResultHandler and removeObject so results that arrive after release are not
     * applied.
     */
    var released = false

    private var pendingPath = ""

    val dismissChannel = MutableSharedFlow<Boolean>()
    /**
     * True while any passerby result is still unprocessed; exposed as passerBy.
     */
    val specialFlow = detectResults.map {
        it.any { detect ->
            detect.isPasserby && !detect.processed
        }
    }

    /**
     * EraseTaskManager is shared, so its task lists and current state are reset and its tasks
     * paused before this model uses it.
     */
    init {
        EraseTaskManager.pendingTasks.clear()
        EraseTaskManager.finishedTasks.clear()
        EraseTaskManager.currentState = EraseState()
        EraseTaskManager.pauseAll()
    }

    // Auto mode picks detected objects; manual mode draws with the brush. Detection runs once
    // detectEnabled is set.
    @JvmField val autoMode = MutableStateFlow(true)
    @JvmField val detectEnabled = MutableStateFlow(false)
    // Brush (false) or eraser (true) strokes, the brush seekbar drag, the compare hold and the
    // cursor under the finger.
    val xfermodeEnabled = MutableStateFlow(false)
    val draggingFlow = MutableStateFlow(false)
    val compareFlag = MutableStateFlow(false)
    val cursorActive = MutableStateFlow(false)
    // New preview paths for the result image; the last one sent.
    val previewPathChannel = Channel<String>(Channel.CONFLATED)
    var lastPreviewPath = ""

    // The names the screen's collectors, views and listeners read.
    val detecting get() = isDetecting
    val canUndo get() = EraseTaskManager.canUndo
    val canRedo get() = EraseTaskManager.canRedo
    val exporting get() = isSaving
    /**
     * These three names all return isMaskLocked, so a write through any of them shows in all.
     */
    val detectStarted get() = isMaskLocked
    val touchLocked get() = isMaskLocked
    val maskVisibility get() = isMaskLocked
    val hasStroke get() = isBusy
    val stateFlow get() = detectResults
    val detects get() = detectResults
    val detectUiData get() = detectResults
    val detectList get() = detectResults
    val detectItems get() = detectResults
    val passerBy get() = specialFlow
    val modeUi get() = autoMode
    val eraseUi get() = xfermodeEnabled
    val redrawFlag get() = autoMode
    val hidden get() = compareFlag
    val invalidateFlag get() = draggingFlow
    val centerCursor get() = draggingFlow
    val progressFlow get() = brushSize
    val strokeRatio get() = brushSize
    val strokeWidth get() = brushSize
    val maskUpdates get() = updateChannel
    val maskEraseEvents get() = clearMaskChannel
    val detectUiEvents get() = selectDetectChannel
    /**
     * A value sent to these channels reaches only one collector of the derived flow.
     */
    val detectResetEvents = selectAllChannel.receiveAsFlow()
    val detectProcessedEvents = passerbyChannel.receiveAsFlow()
    val previewPaths = previewPathChannel.receiveAsFlow()
    // Manual mode: the canvas draws strokes instead of picking boxes.
    val processing = autoMode.map { !it }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    // The image the next mask belongs to: the preview of the current erase state.
    val sourcePath: String
        get() = EraseTaskManager.currentState.previewPath

    /** Shows the current state's detections, preview and mask. */
    fun updateMaskState(state: EraseState?, completion: Continuation<Any?>): Any? {
        // A null state completes at once with Unit, and the continuation is not resumed.
        if (state == null) {
            return Unit
        }
        // Runs updateEraseState on the caller's continuation. It returns the value directly if it
        // finishes without suspending; otherwise it returns the suspended marker and resumes
        // completion later.
        return suspend { updateEraseState(this, state) }.startCoroutineUninterceptedOrReturn(completion)
    }

    /**
     * Loads the photo and detects its objects once detection is enabled (the screen enables it on
     * open), then keeps the screen's views in step with this model.
     */
    suspend fun collectPageState(activity: VelleRexActivity) {
        // The launched job waits for detectEnabled before running detection; the flag is set right
        // after the launch, so detection starts once the job is dispatched.
        activity.lifecycleScope.launch {
            detectEnabled.first { it }
            VelleRexDetectJob(activity).run()
        }
        detectEnabled.update { true }
        LaunchCollectorJob(activity)
    }

    suspend fun observeRenderState(view: PicErasePreviewView) {
        // Each erase result requests a re-render; this call stays suspended for as long as the
        // flow is collected.
        eraseResultFlow.collect { view.requestRender() }
    }

    fun setCompareMode(compare: Boolean) {
        compareFlag.update { compare }
    }

    /**
     * Inpaints what is marked on the current state; the result becomes a new undo step.
     */
    fun removeObject() {
        val state = EraseTaskManager.currentState
        // Without a path there is nothing to inpaint, and a running inpaint (isLoading) blocks a
        // second one.
        if (state.path.isEmpty() || isLoading.value) {
            return
        }
        isLoading.update { true }
        viewModelScope.launch {
            val result = EraseTaskManager.inpaint(state)
            // A null result or a released model leaves the history untouched; isLoading is still
            // cleared afterwards.
            if (result != null && !released) {
                // The usual undo step: a new edit drops the redo stack, the previous state is
                // pushed for undo and the result becomes current.
                EraseTaskManager.redoStack.clear()
                EraseTaskManager.undoStack.push(EraseTaskManager.currentState)
                EraseTaskManager.currentState = result
                EraseTaskManager.notifyChanged()
                // The new state goes to StateUpdater, launched as its own coroutine in the view
                // model scope.
                viewModelScope.launch(block = StateUpdater(this@VelleRexViewModel, result, null) as suspend CoroutineScope.() -> Unit)
            }
            isLoading.update { false }
        }
    }

    fun clearMask() {
        // Cleared even when there are no results to deselect.
        isBusy.update { false }
        val tmp = detectResults.value
        if (tmp.isEmpty()) {
            return
        }
        // Every result is deselected, processed ones included, and the copy replaces the old list
        // so collectors see a new value.
        val list = tmp.toMutableList()
        for (i in list.indices) {
            list[i] = tmp[i].copy(select = false)
        }
        detectResults.update { list }
        // emit suspends, so the event is sent from a coroutine.
        viewModelScope.launch { clearMaskChannel.emit(true) }
    }

    fun hasPendingSelection(): Boolean {
        val tmp = detectResults.value
        if (tmp.isEmpty()) {
            return false
        }
        // True when a selected result is not processed yet; an empty list counts as no pending
        // selection.
        return tmp.any { it.select && !it.processed }
    }

    fun allPasserbySelected(): Boolean {
        return detectResults.value.run {
            // False when there is no passerby result. With two passerby results and one selected,
            // all fails on the unselected one.
            any { it.isPasserby } && all { !it.isPasserby || it.select }
        }
    }

    fun recycleImages(rtImages: List<RtImageInfo>) {
        rtImages.forEach { it.recycle() }
    }

    fun selectDetect(position: Int) {
        detectResults.value.toMutableList().apply {
            // An index past the end, or an already processed item, is ignored and no event is
            // sent.
            if (position >= size) {
                return@selectDetect
            }
            val item = get(position)
            if (item.processed) {
                return@selectDetect
            }
            set(position, item.copy(select = !item.select))
            detectResults.update { this }
            viewModelScope.launch { selectDetectChannel.emit(position) }
        }
    }

    fun getImage(index: Int): Bitmap {
        // The index is the same one used in detectResults, and it must be within images.
        return images[index].image
    }

    companion object {
        suspend fun updateEraseState(viewModel: VelleRexViewModel, state: EraseState) {
            // isBusy follows the state's busy flag. The mask bitmap is loaded on the IO
            // dispatcher, and the result, possibly null, is emitted on updateChannel, which is
            // exposed as maskUpdates.
            viewModel.isBusy.update { state.busy }
            viewModel.updateChannel.emit(withContext(Dispatchers.IO) { MaskStateBitmapLoader(state).load() })
        }
    }
}
