package app.erase2

import collections.StackDeque
import kotlinx.coroutines.flow.MutableStateFlow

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
