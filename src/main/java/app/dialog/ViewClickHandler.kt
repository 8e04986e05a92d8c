/*
 * Routes clicks for several screens through one listener, choosing the action by kind. Kind 0
 * records a rating from RateStarDialog2, 1 submits EraseStore's instance to PeltaRexDemoActivity's
 * view model, and 2 toggles select-all in PeltaRexEditLayout. Kind 3 flips a
 * BackgroundRemoveActivity flag, 4 starts editing from MainActivity, and any other kind toggles
 * passerby selection in VelleRexEditLayout. Each branch casts target to the type its kind expects,
 * so a mismatched pair throws ClassCastException.
 */
package app.dialog

import android.content.Intent
import android.view.View
import com.prilaren.videoretouch.page.peltarex.PeltaRexDemoActivity
import com.prilaren.videoretouch.page.peltarex.ui.PeltaRexEditLayout
import com.prilaren.videoretouch.page.background.BackgroundRemoveActivity
import com.prilaren.videoretouch.page.choose.ChooseActivity
import com.prilaren.videoretouch.page.main.MainActivity
import com.prilaren.videoretouch.page.vellerex.ui.VelleRexEditLayout
import app.data.AppStatePrefs
import app.media.DirectoryNames
import app.media.Throttle
import app.permission.PermissionRequester
import album.LaunchAlbumAction
import app.vellerex.DetectPasserbySelector
import analytics.AppContext
import erase.EraseStore
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

class ViewClickHandler(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> { // RateStarDialog2
                val b = target as RateStarDialog2
                // hasRate is stored before branching, so it is set for low and high ratings alike.
                AppStatePrefs.prefs.putBoolean("hasRate", true)
                // One to three stars (index 0-2) open in-app feedback; four or five send the user
                // to the store page for this package.
                if (b.selectedStar < 3) {
                    FeedbackDialog(b.context).show()
                    AppContext.logEvent("评星过滤弹窗_反馈弹窗_弹出", "1.1.0")
                } else {
                    DirectoryNames.openMarket(b.context, b.context.packageName)
                }
                if (b.selectedStar < 3) {
                    AppContext.logEvent("评星过滤弹窗_1_3星_评星", "1.2.0")
                } else {
                    AppContext.logEvent("评星过滤弹窗_4_5星_去评星", "1.2.0")
                }
                b.dismiss()
            }
            1 -> { // PeltaRexDemoActivity
                val b = target as PeltaRexDemoActivity
                b.viewModel.submit(EraseStore.getInstance())
            }
            2 -> { // PeltaRexEditLayout
                val b = target as PeltaRexEditLayout
                AppContext.logEvent("编辑页_AI消除_全选", "1.0.0")
                b.viewModel.selectAll(!b.viewModel.isAllSelected())
            }
            3 -> { // BackgroundRemoveActivity
                val b = target as BackgroundRemoveActivity
                // The click is ignored while the first ready flag is false, while decoding is in
                // progress, or when Throttle refuses a short slot.
                if (!b.player.readyFlags[0] || b.player.isDecoding || !Throttle.tryAcquireShort()) return
                b.getViewModel().flag.update { !it }
            }
            4 -> { // MainActivity
                val b = target as MainActivity
                AppContext.logEvent("首页_开始编辑", "1.0.0")
                // When restricted, storage permission is requested with the same album-launch
                // action passed as both arguments; otherwise ChooseActivity opens directly with
                // func set to 1.
                if (b.restricted) {
                    val arStart = LaunchAlbumAction(b, 0)
                    PermissionRequester.requestStoragePermission(b, arStart, arStart)
                } else {
                    val intent = Intent(b, ChooseActivity::class.java)
                    intent.setAction("android.intent.action.VIEW")
                    intent.putExtra("func", 1)
                    b.startActivity(intent)
                }
            }
            else -> { // VelleRexEditLayout
                val b = target as VelleRexEditLayout
                AppContext.logEvent("编辑页_图片消除_路人", "1.2.0")
                val vm = b.callback!!
                // Targets the opposite of the current state, so if every passerby is already
                // selected the click deselects them.
                val targetSelection = !vm.allPasserbySelected()
                val detects = vm.detectResults.value.toMutableList()
                if (detects.isNotEmpty()) {
                    if (vm.allPasserbySelected() != targetSelection) {
                        // Only entries flagged isPasserby are copied with the new select value;
                        // other detections keep theirs.
                        detects.forEachIndexed { index, detect ->
                            if (detect.isPasserby) {
                                detects[index] = detect.copy(select = targetSelection)
                            }
                        }
                    }
                    // The edited copy replaces the flow's list before DetectPasserbySelector is
                    // launched in the view model scope with the same target; an empty list skips
                    // both steps.
                    vm.detectResults.update { detects }
                    vm.viewModelScope.launch(block = DetectPasserbySelector(vm, targetSelection, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
                }
            }
        }
    }
}
