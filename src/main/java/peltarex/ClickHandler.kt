/*
 * One click listener serves several screens, and kind decides both how target is cast and what the
 * click does: reload stored infos, start detection, switch the background mode, or toggle
 * select-all on detected items. The target must match the kind, or the cast throws
 * ClassCastException.
 */
package peltarex

import android.view.View
import app.vellerex.DetectAllSelector
import com.prilaren.videoretouch.page.peltarex.PeltaRexDemoActivity
import com.prilaren.videoretouch.page.peltarex.ui.PeltaRexEditLayout
import com.prilaren.videoretouch.page.background.BackgroundRemoveActivity
import com.prilaren.videoretouch.page.vellerex.ui.VelleRexEditLayout
import kotlinx.coroutines.flow.update
import erase.EraseStore
import analytics.AppContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import androidx.lifecycle.viewModelScope

class ClickHandler(
    val target: Any,
    val kind: Int
) : View.OnClickListener{
    override fun onClick(v: View) {
        when(kind) {
            0 -> (target as PeltaRexDemoActivity).viewModel.loadInfos(EraseStore.infos())
            1 -> {
                val layout = target as PeltaRexEditLayout
                layout.viewModel.isDetecting.update { true }
            }
            2 -> {
                val activity = target as BackgroundRemoveActivity
                activity.viewModel.modeFlag.update { 1 }
                AppContext.logEvent("编辑页_去背景_颜色", "1.1.0")
            }
            else -> {
                val layout = target as VelleRexEditLayout
                AppContext.logEvent("编辑页_图片消除_全选", "1.2.0")

                val vm = layout.viewModel
                val items = vm.detectItems.value

                // There is nothing to toggle when the list is empty or every item is already
                // processed.
                if (!items.isNotEmpty() || items.all { it.processed }) return

                // When hasPendingSelection is true, every item is deselected; otherwise every item
                // is selected.
                val selected = !vm.hasPendingSelection()

                val current = vm.detectItems.value
                if (current.isEmpty()) return
                // Apply the new selection state to every detected item
                val result = ArrayList(current)
                for (i in result.indices) {
                    // copy keeps every other field and replaces only select.
                    result[i] = current[i].copy(select = selected)
                }
                vm.detectItems.update { result }

                // Once the list is updated, DetectAllSelector runs in the view model scope with
                // the chosen state.
                vm.viewModelScope.launch(block = DetectAllSelector(vm, selected, null) as suspend CoroutineScope.() -> Unit)
            }
        }
    }


}
