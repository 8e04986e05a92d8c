package app.history

import androidx.lifecycle.ViewModel
import com.prilaren.videoretouch.bean.project.RetouchProject
import com.prilaren.videoretouch.bean.task.RetouchTask
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class ProjectTaskViewModel : ViewModel() {
    /**
     * Must be assigned before task is read, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var project: RetouchProject
    val processingFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)
    @JvmField
    val progress: MutableStateFlow<Float> = MutableStateFlow(0f)
    val positionFlow: MutableStateFlow<Long> = MutableStateFlow(0L)

    fun setFrame(position: Long, cancel: Boolean) {
        positionFlow.update { position }
        if (cancel)
            // Progress is position divided by speed, the clip's length the player reports when
            // ready, e.g. position 1500000 of 3000000 gives 0.5; speed must stay non-zero.
            progress.update { positionFlow.value.toFloat() / speed }
    }

    val task: RetouchTask
        get() = project.task


    val isExporting: MutableStateFlow<Boolean> = MutableStateFlow(false)

    var speed: Long = 1L

    // The play button's state, set by the player's pause and end callbacks.
    val selected: MutableStateFlow<Boolean> = MutableStateFlow(false)

    // True while the compare button is held: the source video is shown instead of the result.
    @JvmField
    val pressed: MutableStateFlow<Boolean> = MutableStateFlow(false)
}
