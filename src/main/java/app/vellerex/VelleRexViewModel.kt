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
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.album.AlbumMedia as MediaItem

class VelleRexViewModel : ViewModel() {
    lateinit var media: MediaItem
    var sessionId = -1L

    val isProcessing = MutableStateFlow(false)
    val isSaving = MutableStateFlow(false)
    val isErasing = MutableStateFlow(false)
    val isDetecting = MutableStateFlow(false)
    val brushSize = MutableStateFlow(0.5f)
    val isBusy = MutableStateFlow(false)
    val isMaskVisible = MutableStateFlow(false)
    val images = ArrayList<RtImageInfo>()
    val isMaskLocked = MutableStateFlow(false)
    val isLoading = MutableStateFlow(false)
    val isPreviewing = MutableStateFlow(false)
    val hasMask = MutableStateFlow(false)
    val lock = Any()
    val detectResults = MutableStateFlow<List<DetectUIData>>(emptyList())
    val selectDetectChannel = MutableSharedFlow<Int>()
    val clearChannel = MutableSharedFlow<Boolean>()
    val loadChannel = MutableSharedFlow<Boolean>()
    val clearMaskChannel = MutableSharedFlow<Boolean>()
    // Select-all and passerby toggles are sent here; conflated so a send never waits on a reader.
    val selectAllChannel = Channel<Boolean>(Channel.CONFLATED)
    val passerbyChannel = Channel<Boolean>(Channel.CONFLATED)
    val fullLoadingState = combine(isMaskLocked, isLoading, hasMask, isPreviewing) { a, b, c, e ->
        a || b || c || e
    }
    val updateChannel = MutableSharedFlow<Bitmap>()
    val canRemoveFlow = combine(detectResults, isBusy, isDetecting) { it, b, c ->
        (it.any { detect -> detect.select && !detect.processed } || b) && !c
    }
    val eraseProgressFlow = EraseTaskManager.progressFlow
    val eraseResultFlow = EraseTaskManager.resultFlow
    var released = false

    private var pendingPath = ""

    val dismissChannel = MutableSharedFlow<Boolean>()
    val specialFlow = detectResults.map {
        it.any { detect ->
            detect.isPasserby && !detect.processed
        }
    }

    /**
     * EraseTaskManager is a shared singleton, so each new screen drops queued and finished tasks,
     * resets the state and pauses work left by an earlier session.
     */
    init {
        EraseTaskManager.pendingTasks.clear()
        EraseTaskManager.finishedTasks.clear()
        EraseTaskManager.currentState = EraseState()
        EraseTaskManager.pauseAll()
    }

    fun clearMask() {
        // The busy flag is cleared even when there are no results, so the early return below still
        // leaves removal disabled.
        isBusy.update { false }
        val tmp = detectResults.value
        if (tmp.isEmpty()) {
            return
        }
        val list = tmp.toMutableList()
        for (i in list.indices) {
            list[i] = tmp[i].copy(select = false)
        }
        detectResults.update { list }
        viewModelScope.launch { clearMaskChannel.emit(true) }
    }

    fun hasPendingSelection(): Boolean {
        val tmp = detectResults.value
        if (tmp.isEmpty()) {
            return false
        }
        // True only when nothing is selected or already processed yet at least one result is still
        // unprocessed; an empty list counts as no pending selection.
        return tmp.none { it.select || it.processed } && tmp.any { !it.processed }
    }

    fun allPasserbySelected(): Boolean {
        return detectResults.value.run {
            // An empty list, or one with no passerby entries, gives false, since all() alone would
            // return true for it.
            any { it.isPasserby } && all { !it.isPasserby || it.select }
        }
    }

    fun recycleImages(rtImages: List<RtImageInfo>) {
        rtImages.forEach { it.recycle() }
    }

    fun selectDetect(position: Int) {
        detectResults.value.toMutableList().apply {
            // An out-of-range position is ignored rather than thrown; only the upper bound is
            // checked.
            if (position >= size) {
                return@selectDetect
            }
            val item = get(position)
            // Processed results cannot be toggled; the copy is discarded and no selection event is
            // emitted.
            if (item.processed) {
                return@selectDetect
            }
            set(position, item.copy(select = !item.select))
            detectResults.update { this }
            viewModelScope.launch { selectDetectChannel.emit(position) }
        }
    }

    fun getImage(index: Int): Bitmap {
        return images[index].image
    }

    companion object {
        suspend fun updateEraseState(viewModel: VelleRexViewModel, state: EraseState) {
            // The busy flag is set before the mask bitmap is built off the main thread, so
            // canRemoveFlow reflects the new state while loading runs.
            viewModel.isBusy.update { state.busy }
            viewModel.updateChannel.emit(withContext(Dispatchers.IO) { MaskStateBitmapLoader(state).load() })
        }
    }
}
