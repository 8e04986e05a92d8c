package choose

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Kept in a ViewModel, so the picked mode survives configuration changes such as rotation.
 */
class ChooseViewModel : ViewModel() {

    /**
     * The picked tool: 0 fast erase, 1 AI erase; the screen starts with the launching "func".
     */
    @JvmField
    val selectedMode: MutableStateFlow<Int> = MutableStateFlow(0)
}
