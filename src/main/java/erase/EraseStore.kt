package erase

import collections.StackDeque
import com.prilaren.jni.rtmdet.RtImageInfo
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Undo/redo history of the AI-erase mask. state is the current step; flagState and selectedState
 * tell whether undo and redo have anything to give.
 */
object EraseStore {
    val infoMap = HashMap<String, List<RtImageInfo>>()
    val flagMap = HashMap<String, List<Boolean>>()
    var state = EraseState()
    private val undoStack = StackDeque<EraseState>()
    private val redoStack = StackDeque<EraseState>()
    val flagState = MutableStateFlow(false)
    val selectedState = MutableStateFlow(false)

    // The demo screen's names for the undo and redo flags.
    val firstToggle get() = flagState
    val secondToggle get() = selectedState

    fun reset() {
        undoStack.clear()
        redoStack.clear()
        updateFlags()
    }

    /**
     * A new step: the current one goes on the undo stack and redo is dropped.
     */
    fun save(newState: EraseState) {
        undoStack.push(state)
        state = newState
        redoStack.clear()
        updateFlags()
    }

    fun store(newState: EraseState) = save(newState)

    /**
     * Undo: the step before the current one, or null when there is none.
     */
    fun infos(): EraseState? {
        if (undoStack.isEmpty()) return null
        redoStack.push(state)
        state = undoStack.pop()
        updateFlags()
        return state
    }

    /**
     * Redo: the step undone last, or null when there is none.
     */
    fun getInfos(): EraseState? {
        if (redoStack.isEmpty()) return null
        undoStack.push(state)
        state = redoStack.pop()
        updateFlags()
        return state
    }

    fun getInstance(): EraseState? = getInfos()

    private fun updateFlags() {
        flagState.value = !undoStack.isEmpty()
        selectedState.value = !redoStack.isEmpty()
    }
}
