package erase

/**
 * One undo/redo step of the AI-erase mask: the saved mask PNG, which detections were selected,
 * the select-all flag, the frame time the detections belong to and the media they came from.
 */
data class EraseState(
    val path: String = "",
    val frameSelections: List<Boolean> = emptyList(),
    val allSelected: Boolean = false,
    val timestamp: Long = -1L,
    val currentId: Long = -1L
) {
    val time: Long
        get() = timestamp
}
