package cutout

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Undo and redo history of the background-removal editor. canUndo/canRedo follow whether each
 * stack holds entries.
 */
object CutoutStore {
    @JvmField val undoStack = ArrayDeque<CutoutConfig>()
    @JvmField val redoStack = ArrayDeque<CutoutConfig>()
    @JvmField val canUndo = MutableStateFlow(false)
    @JvmField val canRedo = MutableStateFlow(false)

    // The view model's names for the same stacks and flags.
    val savedConfigs get() = undoStack
    val recentConfigs get() = redoStack
    val storeState get() = canUndo
    val optionsState get() = canRedo

    /**
     * A new snapshot goes on the undo stack and enables undo.
     */
    fun addConfig(config: CutoutConfig) {
        // Nothing in this object sets canUndo or canRedo back to false; code that empties a stack
        // must do it.
        undoStack.addLast(config)
        canUndo.value = true
    }

    fun pushRedo(config: CutoutConfig) {
        redoStack.addLast(config)
        canRedo.value = true
    }
}
