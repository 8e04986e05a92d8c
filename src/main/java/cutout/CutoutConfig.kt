package cutout

/**
 * One undo/redo snapshot of the background-removal editor: brush width (or fill colour) and edit
 * mode.
 */
data class CutoutConfig(
    val brushWidth: Int,
    val editMode: Boolean
)
