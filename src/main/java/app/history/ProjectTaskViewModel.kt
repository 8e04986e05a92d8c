package app.history

import androidx.lifecycle.ViewModel
import com.prilaren.videoretouch.bean.project.RetouchProject
import com.prilaren.videoretouch.bean.task.RetouchTask
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class ProjectTaskViewModel : ViewModel() {
    /**
     * Must be assigned before task2 is read, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var project: RetouchProject
    val processingFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val progressFlow: MutableStateFlow<Float> = MutableStateFlow(0f)
    val positionFlow: MutableStateFlow<Long> = MutableStateFlow(0L)

    fun updatePosition(position: Long, cancel: Boolean) {
        positionFlow.update { position }
        if (cancel)
            // Progress is position divided by speed, e.g. position 3000 with speed 1000 gives 3.0;
            // speed must stay non-zero.
            progressFlow.update { positionFlow.value.toFloat() / speed }
    }

    val task2: RetouchTask
        get() = project.task


    val isExporting: MutableStateFlow<Boolean> = MutableStateFlow(false)

    var speed: Long = 1L
}
