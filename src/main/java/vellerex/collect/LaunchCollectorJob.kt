/*
 * Keeps a VelleRexEditLayout's views in step with its view model while the lifecycle owner is at
 * least started. Each view-model flow is collected in its own child coroutine, which sets the
 * visibility, selection or text of binding views. The detection-list collector also pushes changes
 * into the adapter.
 */
package vellerex.collect

import androidx.core.view.isInvisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.whenStarted
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.page.vellerex.ui.VelleRexEditLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.launchCollector(
    lifecycleOwner: LifecycleOwner,
    layout: VelleRexEditLayout
) = launch {
    // whenStarted runs this block only while the lifecycle is at least STARTED, pauses it below
    // that and cancels it on destroy.
    lifecycleOwner.whenStarted {
        // collect suspends until its flow ends, so each flow needs its own child launch or later
        // collectors would never start.
        launch {
            layout.viewModel.modeUi.collect { isAuto ->
                val notAuto = !isAuto
                layout.binding.h.isInvisible = isAuto
                layout.binding.i.isInvisible = isAuto
                layout.binding.d.isInvisible = notAuto
                //切换模式
                layout.binding.g.isSelected = notAuto
                layout.binding.m.setText(
                    if (notAuto) {
                        R.string.activity_ai_erase_edit_brush
                    } else {
                        R.string.activity_ai_erase_edit_auto
                    }
                )
            }
        }
        launch {
            layout.viewModel.eraseUi.collect { eraseMode ->
                //消除、背景
                layout.binding.b.isSelected = eraseMode.not()
                layout.binding.a.isSelected = eraseMode
            }
        }
        launch {
            layout.viewModel.maskVisibility.collect {
                layout.binding.q.isInvisible = !it
            }
        }
        launch {
            layout.viewModel.detectList.collect { detectList ->
                if (detectList.size != layout.adapter.items.size) {
                    if (detectList.isNotEmpty()) {
                        layout.adapter.items = detectList.toMutableList()
                    } else {
                        layout.adapter.items.clear()
                    }
                    layout.adapter.refresh()
                } else {
                    //数量一致就逐项刷新数据
                    for (i in 0 until layout.adapter.items.size) {
                        if (layout.adapter.items[i] != detectList[i]) {
                            layout.adapter.notifyItemChanged(i, detectList[i])
                        }
                    }
                    // Assigned after the loop, because the comparison needs the old items still in
                    // place.
                    layout.adapter.items = detectList.toMutableList()
                }
                // Selection flags come from the view model after each list update, not from
                // detectList itself.
                val hasPendingSelection = layout.viewModel.hasPendingSelection()
                layout.binding.f.isInvisible = detectList.isEmpty()
                layout.binding.f.isSelected = hasPendingSelection
                layout.binding.c.isSelected = hasPendingSelection
                layout.binding.l.isSelected = hasPendingSelection
                layout.binding.e.isSelected = layout.viewModel.allPasserbySelected()
            }
        }
        launch {
            layout.viewModel.passerBy.collect { showPasserBy ->
                layout.binding.e.isInvisible = showPasserBy.not()
            }
        }
    }
}
