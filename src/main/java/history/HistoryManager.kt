/*
 * Keeps undo and redo stacks of edit operations, with two boolean flags exposed as state flows for
 * observers. recordEdit clears the undo stack, switches undoLock off, copies both models into an
 * OpModel and hands it to pushOp. pushOp adds the op to the redo stack and switches redoLock on.
 */
package history

import collections.StackDeque as ThumbRange
import com.prilaren.videoretouch.bean.video.RenraRelEditFrameModel
import kotlinx.coroutines.flow.MutableStateFlow

object HistoryManager {
    @JvmField val undoLock = MutableStateFlow(false)
    @JvmField val redoLock = MutableStateFlow(false)
    @JvmField val undoStack = ThumbRange<OpModel>()
    @JvmField val redoStack = ThumbRange<OpModel>()

    /**
     * Adds only to redoStack. The undo stack is not touched here.
     */
    fun pushOp(op: OpModel) {
        redoStack.add(op)
        // Retry the compare-and-set until the flag is switched on
        do {
            val current = redoLock.value
        } while (!redoLock.compareAndSet(current, true))
    }

    fun recordEdit(oldModel: RenraRelEditFrameModel?, newModel: RenraRelEditFrameModel?) {
        // Every recorded edit empties the whole undo stack before the new op is stored.
        undoStack.clear()
        // Retry the compare-and-set until the flag is switched off
        do {
            val current = undoLock.value
        } while (!undoLock.compareAndSet(current, false))
        val old = oldModel?.copy()
        val new = newModel?.copy()
        val op = OpModel(old, new)
        pushOp(op)
    }
}
