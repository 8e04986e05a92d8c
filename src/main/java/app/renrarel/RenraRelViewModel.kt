package app.renrarel

import android.graphics.Rect
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prilaren.videoretouch.bean.video.RenraRelEditFrameModel
import geometry.PointDistance
import history.HistoryManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RenraRelViewModel : ViewModel() {

    val isEditing = MutableStateFlow(false)
    val frames = MutableStateFlow<List<RenraRelEditFrameModel>>(emptyList())
    val selectedFrameId = MutableStateFlow(-1)
    val playing = HistoryManager.redoLock
    val ready = HistoryManager.undoLock
    val seekChannel = MutableSharedFlow<Long>()
    val currentTime = MutableStateFlow(0L)

    @JvmField var selectedFrame: RenraRelEditFrameModel? = null
    var nextFrameId = 0
    var rect = Rect()

    var dragStartX = 0f
    var dragStartY = 0f

    /**
     * rect is the video as shown in the canvas, in view pixels as the finger is (box moves, resizes
     * and places are measured in it): the width x height video fitted, as the preview letterboxes
     * it, into the canvas's surface, which the canvas put in rect as it was laid out.
     */
    fun setCropRatio(width: Int, height: Int) {
        PointDistance.fit(rect, rect.width(), rect.height(), width.toDouble() / height)
    }

    init {
        HistoryManager.undoStack.clear()
        HistoryManager.redoStack.clear()
        ready.update { false }
        playing.update { false }
    }

    fun addFrame(duration: Long) {
        val newFrames = frames.value.toMutableList()
        // Shift the new frame past frames already stacked at the default position
        var offsetCount = 0
        newFrames.forEach { frame ->
            if (frame.x == 0.25f + offsetCount * 0.1f) offsetCount++
        }
        val newFrame = RenraRelEditFrameModel(
            id = nextFrameId++,
            startTime = currentTime.value,
            endTime = duration,
        ).apply { x += offsetCount * 0.1f }
        newFrames.add(newFrame)
        frames.update { newFrames }
        selectedFrameId.update { newFrame.id }
        // Recorded as a change from null to newFrame so undo can remove it; addModel does not
        // record.
        HistoryManager.recordEdit(null, newFrame)
    }

    fun addModel(model: RenraRelEditFrameModel) {
        val newFrames = frames.value.toMutableList()
        newFrames.add(model)
        frames.update { newFrames }
        selectedFrameId.update { model.id }
    }

    fun updateSelectedFrame() {
        val id = selectedFrameId.value
        // -1 means nothing is selected, and in that case the cached selectedFrame is left as it
        // was.
        if (id == -1) return
        selectedFrame = frames.value.find { it.id == id }
    }

    fun deselectIfOutOfRange() {
        val frame = getSelectedFrame()
        if (frame != null) {
            // Both bounds are inclusive, matching isActive.
            if (currentTime.value < frame.startTime
                || currentTime.value > frame.endTime
            ) {
                selectFrame(-1)
            }
        }
    }

    fun removeFrame(id: Int, noRecord: Boolean) {
        if (id < 0) return
        val frame = frames.value.find { it.id == id } ?: return
        val newFrames = frames.value.toMutableList()
        newFrames.remove(frame)
        frames.update { newFrames }
        // noRecord lets undo and redo remove a frame without pushing a new history entry.
        if (noRecord) return
        HistoryManager.recordEdit(frame, null)
    }

    fun seekTo(time: Long) {
        setCurrentTime(time)
        deselectIfOutOfRange()
        frames.value.forEach { frame ->
            if (frame.startTime <= time && frame.endTime >= time) {
                selectedFrameId.update { frame.id }
            }
        }
        // emit suspends, so it runs in a coroutine; seek consumers get the time after the state
        // above has already been updated.
        viewModelScope.launch {
            seekChannel.emit(time)
        }
    }

    fun selectFrame(id: Int) {
        // Choosing a real frame ends edit mode, while clearing the selection with -1 keeps it.
        if (id != -1) stopEditing()
        selectedFrameId.update { id }

        val frame = getSelectedFrame()
        if (frame != null && !frame.isActive()) {
            // Jumps the playhead to the frame's start when the frame does not cover the current
            // time; the chosen frame stays selected even where other frames overlap it.
            seekTo(frame.startTime)
            selectedFrameId.update { id }
        }
    }

    fun stopEditing() {
        isEditing.update { false }
    }

    fun setCurrentTime(time: Long) {
        currentTime.update { time }
    }

    fun replaceFrame(model: RenraRelEditFrameModel) {
        val newFrames = frames.value.toMutableList()
        val index = newFrames.indexOfFirst { it.id == model.id }
        // indexOfFirst gives -1 when no frame has this id, and the replacement is then skipped.
        if (index < 0 || index >= newFrames.size) return
        newFrames[index] = model
        frames.update { newFrames }
    }


    fun RenraRelEditFrameModel.isActive(): Boolean {
        return currentTime.value >= startTime
                && currentTime.value <= endTime
    }

    fun isFrameActive(model: RenraRelEditFrameModel): Boolean = model.isActive()

    fun findFrameById(id: Int): RenraRelEditFrameModel? {
        return frames.value.find { it.id == id }
    }

    fun getSelectedFrame(): RenraRelEditFrameModel? {
        return findFrameById(selectedFrameId.value)
    }

    /**
     * HistoryManager keeps done edits in redoStack (flag redoLock) and undone ones in undoStack
     * (flag undoLock). Undo takes the last done edit back: an added frame is removed, a removed
     * one comes back, a changed one gets its old copy.
     */
    fun undo() {
        if (HistoryManager.redoStack.isEmpty()) return
        val op = HistoryManager.redoStack.pop()
        HistoryManager.undoStack.push(op)
        applyModel(op.newModel, op.oldModel)
        updateHistoryFlags()
    }

    fun redo() {
        if (HistoryManager.undoStack.isEmpty()) return
        val op = HistoryManager.undoStack.pop()
        HistoryManager.redoStack.push(op)
        applyModel(op.oldModel, op.newModel)
        updateHistoryFlags()
    }

    private fun applyModel(from: RenraRelEditFrameModel?, to: RenraRelEditFrameModel?) {
        when {
            to == null -> from?.let { removeFrame(it.id, true) }
            from == null -> addModel(to.copy())
            else -> replaceFrame(to.copy())
        }
    }

    private fun updateHistoryFlags() {
        HistoryManager.redoLock.update { !HistoryManager.redoStack.isEmpty() }
        HistoryManager.undoLock.update { !HistoryManager.undoStack.isEmpty() }
    }
}
