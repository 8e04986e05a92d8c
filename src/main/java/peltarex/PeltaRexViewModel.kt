/*
 * Holds the state of a video frame erase screen: media indices, playback progress, detection
 * results with their selection flags, and the state and shared flows the UI observes.
 * processBitmap passes a frame to a background BitmapTask. Its callback writes image and thumbnail
 * files, stores the results in infos and infoCache, records them in EraseStore and launches the
 * detection coroutines. activeMediaId, written under lock, marks work in progress. While it is
 * non-negative, new frames are dropped and cached loads are skipped. loadInfos restores a stored
 * EraseState, switching the video first when needed.
 */
package peltarex

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.FilePaths
import app.media.BitmapDecoder
import app.media.ThreadUtil
import com.prilaren.jni.rtmdet.RtImageInfo
import com.prilaren.videoretouch.bean.project.RetouchProject
import com.prilaren.videoretouch.bean.task.RetouchTask
import erase.EraseState
import erase.EraseStore
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.album.AlbumMedia as MediaItem
import kotlin.math.abs
import kotlin.math.ceil

class PeltaRexViewModel : ViewModel() {

    lateinit var media: MediaItem
    var currentMediaId = -1L
    val mediaCache = hashMapOf<Long, MediaItem>()
    /**
     * getCurrentIndex returns primaryIndex in erase mode and secondaryIndex otherwise.
     */
    var primaryIndex = -1
    var secondaryIndex = -1
    /**
     * When true, processBitmap keeps only the first detection result and recycles the rest.
     */
    var keepFirstOnly = false
    val indexByMediaId = hashMapOf<Long, Int>()
    /**
     * isPlaying refers to this same flow object, so a write through either name also changes
     * isHideCanvas.
     */
    val hideCanvasState = MutableStateFlow(false)
    // True while the player runs; the player listener sets it on play and pause.
    @JvmField val isPlaying = hideCanvasState

    val progressRatio = MutableStateFlow(0f)
    val progressTime = MutableStateFlow(0L)
    /**
     * Both start at 1: setProgress divides by totalScale, and getPageCount treats a
     * currentDuration of exactly 1 as unset.
     */
    var totalScale = 1L
    var currentDuration = 1L

    val isSaving = MutableStateFlow(false)

    var captureMediaId = 0L

    @JvmField val isDetecting = MutableStateFlow(false)

    /**
     * Once set by release, results that processBitmap receives later are recycled instead of
     * stored, and its onDone is not called.
     */
    var released = false

    val isErrorVisible = MutableStateFlow(false)
    val isWorking = MutableStateFlow(false)
    val threshold = MutableStateFlow(0.5f)
    val isProcessing = MutableStateFlow(false)
    val isEraseMode = MutableStateFlow(false)

    /**
     * Receives the mediaId given to processBitmap, which hasPendingChange compares with
     * progressTime as a time position; -1 means no frame yet.
     */
    val savedDuration = MutableStateFlow(-1L)
    /**
     * Holds the "currentMediaId-mediaId" key of the results on screen; loadInfos reloads nothing
     * when asked for this key.
     */
    val currentKey = MutableStateFlow("")

    val selectDetectChannel = MutableSharedFlow<Int>()
    val selectAllDetectChannel = MutableSharedFlow<Any?>()
    val retryChannel = MutableSharedFlow<Int>()

    val infos = arrayListOf<RtImageInfo>()
    /**
     * Kept the same length as infos, one flag per detection result.
     */
    val selectedFlags = arrayListOf<Boolean>()
    /**
     * Detection lists per key; replacing an entry recycles the old list, and release recycles all
     * of them.
     */
    private val infoCache = hashMapOf<String, List<RtImageInfo>>()
    val activeMediaId = MutableStateFlow(-1L)
    val lock = Any()
    private var isFirstSave = true

    val isLoadingCanvas = MutableStateFlow(false)
    val loadingErrorChannel = MutableSharedFlow<Any?>()

    private val isCanvasBusy = MutableStateFlow(false)
    /**
     * True while a frame is processed or loaded, or while the canvas is busy.
     */
    val combinedState = combine(activeMediaId, isLoadingCanvas, isCanvasBusy) { mediaId, loading, busy ->
        mediaId >= 0L || loading || busy
    }
    /**
     * progressTime and savedDuration are combined only so that hasPendingChange runs again when
     * either changes; the lambda ignores their values.
     */
    val isHideCanvas = combine(isEraseMode, hideCanvasState, progressTime, savedDuration) { t, u, _, _ -> t || u || hasPendingChange() }

    var lastDetectId = -1L
    val detectChannel = MutableSharedFlow<Any?>()
    val eraseChannel = MutableSharedFlow<Long>()
    // Media id of a restored erase state whose video differs from the one on screen.
    val timeResetEvents = MutableSharedFlow<Long>()
    val maskChannel = MutableSharedFlow<Any?>()
    val retouchErrorChannel = MutableSharedFlow<RetouchTask>()
    // The cloud task being shown; null once it is finished.
    val taskChannel = MutableSharedFlow<RetouchTask?>()

    val isFullLoading = MutableStateFlow(false)

    /**
     * Clears the shared EraseStore so a new view model starts without earlier erase state.
     */
    init {
        EraseStore.infoMap.clear()
        EraseStore.flagMap.clear()
        EraseStore.state = EraseState()
        EraseStore.reset()
    }

    /**
     * Keys are millisecond timestamps, so two calls in the same millisecond share a key and the
     * second item replaces the first.
     */
    fun cacheMedia(item: MediaItem): Long {
        val now = System.currentTimeMillis()
        mediaCache[now] = item
        return now
    }

    //---------------- Erase --------------------//

    fun getPageCount(): Int = ceil((if (currentDuration == 1L) totalScale else currentDuration * (totalScale / currentDuration)) / 1e6f).toInt()

    /**
     * Only one frame is processed at a time: the work in progress is marked through activeMediaId,
     * and the callback fills infos, flags, cache and EraseStore before clearing the mark.
     */
    fun processBitmap(bitmap: Bitmap, mediaId: Long, onDone: () -> Unit) {
        val lockValue = activeMediaId.value
        // A frame that arrives while another is processed is dropped: its bitmap is recycled and
        // onDone never runs.
        if (lockValue >= 0) {
            BitmapDecoder.recycleBitmap(bitmap)
            return
        }
        synchronized(lock) {
            activeMediaId.update { mediaId }
        }
        val onComplete: (Array<RtImageInfo>) -> Unit = { array ->
            BitmapDecoder.recycleBitmap(bitmap)
            if (released) {
                array.forEach { it.recycle() }
            } else {
                var value = array
                // With three results and keepFirstOnly set, results 1 and 2 are recycled and a
                // one-element array remains.
                if (value.isNotEmpty() && keepFirstOnly) {
                    for (i in 1 until value.size) value[i].recycle()
                    value = arrayOf(value[0])
                }
                value.forEachIndexed { index, info ->
                    info.imagePath = FilePaths.thumbnailPathForId(currentMediaId, mediaId, index, false)
                    info.thumbPath = FilePaths.thumbnailPathForId(currentMediaId, mediaId, index, true)
                    BitmapDecoder.saveBitmap(info.image, info.imagePath)
                    BitmapDecoder.saveBitmap(info.thumb, info.thumbPath)
                }
                val key = "$currentMediaId-$mediaId"
                // The previous list is copied before clearing so its items can be recycled once
                // the new list is in place.
                val oldItems = infos.toList()
                infos.clear()
                infos.addAll(value.toList())
                selectedFlags.clear()
                repeat(infos.size) {
                    selectedFlags.add(false)
                }
                infoCache[key]?.let { recycleInfos(it) }
                infoCache[key] = infos.toList()
                isProcessing.update { false }
                // The first result only stamps timestamp and currentId into the state; later
                // results save a full EraseState with the new flags.
                if (isFirstSave) {
                    EraseStore.state = EraseStore.state.copy(timestamp = mediaId)
                    EraseStore.state = EraseStore.state.copy(currentId = currentMediaId)
                } else {
                    EraseStore.save(EraseState("", selectedFlags.toList(), isProcessing.value, mediaId, currentMediaId))
                }
                savedDuration.update { mediaId }
                currentKey.update { "$currentMediaId-$mediaId" }
                viewModelScope.launch {
                    DetectFrameCoroutine(this@PeltaRexViewModel).run()
                }
                viewModelScope.launch {
                    DetectFrameResetCoroutine(this@PeltaRexViewModel).run()
                }
                // Clearing the mark lets the next processBitmap or cached loadInfos go ahead.
                synchronized(lock) {
                    activeMediaId.update { -1L }
                }
                recycleInfos(oldItems)
                isFirstSave = false
                onDone()
            }
        }
        val task = BitmapTask(bitmap, onComplete)
        ThreadUtil.runInBackground(task)
    }

    /**
     * Saves the frame and mask into the project and starts its cloud task off the main thread;
     * onUpdate receives every task change.
     */
    fun submitProject(project: RetouchProject, frame: Bitmap, mask: Bitmap, frameIndex: Int, onUpdate: (RetouchTask) -> Unit) {
        ThreadUtil.runInBackground(ProjectSubmitTask(project, this, frame, mask, frameIndex, onUpdate))
    }

    //---------------- Compare --------------------//

    fun hasPendingChange(): Boolean {
        // With currentDuration 33, progress 1000 and saved 1040, the difference of 40 exceeds 33,
        // so there is a pending change.
        val current = progressTime.value
        val saved = savedDuration.value
        return abs(current - saved) > currentDuration
    }

    fun getCurrentIndex(): Int = if (isEraseMode.value) primaryIndex else secondaryIndex

    //----------------- Selection ----------------//

    fun toggleDetect(index: Int) {
        // An index past the end is ignored and emits nothing.
        if (index < selectedFlags.size) {
            selectedFlags[index] = !selectedFlags[index]
            viewModelScope.launch {
                selectDetectChannel.emit(index)
            }
        }
    }

    fun selectAll(selected: Boolean) {
        if (selectedFlags.isEmpty()) return
        // Nothing changes or emits when the flags already match; the pair carries a copy of the
        // old flags and the live list.
        if (isAllSelected() != selected) {
            val old = selectedFlags.toList()
            selectedFlags.fill(selected)
            viewModelScope.launch {
                selectAllDetectChannel.emit(old to selectedFlags)
            }
        }
    }

    fun isAllSelected(): Boolean {
        if (selectedFlags.isEmpty()) return false
        return selectedFlags.all { it }
    }

    fun release() {
        released = true
        recycleInfos(infos)
        infoCache.values.forEach { recycleInfos(it) }
        infoCache.clear()
    }

    fun recycleInfos(list: List<RtImageInfo>) {
        list.forEach { it.recycle() }
    }

    fun setFullLoading(value: Boolean) {
        isFullLoading.update { value }
    }

    fun setProgress(value: Long, updateRatio: Boolean) {
        progressTime.update { value }
        if (updateRatio) {
            // Reads the updated value: a progress of 5,000,000 with totalScale 20,000,000 gives
            // 0.25.
            progressRatio.update { progressTime.value.toFloat() / totalScale }
        }
    }

    // The demo screen's restore button submits the stored erase state under this name.
    fun submit(t: EraseState?) = loadInfos(t)

    /**
     * A null state does nothing. loadCachedInfos only updates the selection when the frame is
     * already shown. Otherwise it loads the cached results in the background, and it skips the
     * load while another frame is in progress or when nothing is cached.
     */
    fun loadInfos(t: EraseState?) {
        if (t == null) return
        val loadCachedInfos = {
            val updateSelection = {
                UpdateSelectionAction(this, t)
            }
            val mediaId = t.timestamp
            val key = "${t.currentId}-$mediaId"
            if (mediaId < 0 || key == currentKey.value) {
                // Builds an UpdateSelectionAction and invokes it right away.
                updateSelection()()
            } else if (activeMediaId.value < 0 && infoCache.containsKey(key)) {
                val cache = infoCache[key]
                cache?.let {
                    synchronized(lock) {
                        // The mark is set before the background load, so processBitmap drops
                        // frames until the load task clears it.
                        activeMediaId.update { mediaId }
                    }
                    val loadTask = ImageInfoLoadTask(this, it, updateSelection(), mediaId, key)
                    ThreadUtil.runInBackground(loadTask)
                }
            }
        }
        if (currentMediaId == t.currentId) {
            loadCachedInfos()
        } else {
            // The video switch runs as a coroutine, and loadCachedInfos is called right after
            // without waiting for it.
            viewModelScope.launch {
                UpdateVideoCoroutine(this@PeltaRexViewModel, t).run()
            }
            loadCachedInfos()
        }
    }
}
