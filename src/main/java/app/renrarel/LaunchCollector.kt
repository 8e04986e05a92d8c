/*
 * Connects a RenraRelActivity's view model flows to its canvas, seek bar, buttons and player once
 * the activity's lifecycle reaches the created state. launchCollector starts one coroutine in the
 * activity's lifecycle scope, and inside whenCreated it launches one child collector per flow, so
 * all of them end together with that scope. The frames flow does the most work: each emission goes
 * to the player with vertically flipped coordinates and is then mirrored into the canvas frame
 * views and into the seek bar's mantle bars, which are added, removed or retimed by comparing
 * counts and ids. The other flows drive selection, button states, seeking and the playhead. The
 * collectors share state kept on the canvas and seek bar (editFrames, frameViews, pendingMap and
 * the seek bar's container children), and they read and rewrite it on each emission.
 */
package app.renrarel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenCreated
import app.dialog.ToolbarClickListener2
import erase.FrameTouchListener
import app.media.AssetTextReader
import app.media.BitmapDecoder
import app.media.ScreenUtil
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.bean.seekbar.MantleInfoBean
import com.prilaren.videoretouch.bean.seekbar.MarkColorBean
import com.prilaren.videoretouch.bean.video.RenraRelEditFrameModel
import com.prilaren.videoretouch.page.renrarel.RenraRelActivity
import com.prilaren.videoretouch.view.MantleView
import seekbar.SeekBarHolder
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import tasks.StopTask

/**
 * Must be called with an activity whose viewModel, player and binding are ready, because every
 * collector reads them directly.
 */
fun launchCollector(activity: RenraRelActivity) {
    activity.lifecycleScope.launch {
        // whenCreated holds the block until the lifecycle is at least CREATED, so views are not
        // touched before then.
        activity.whenCreated {
            launch {
                // isEditing emissions go straight to the play button state.
                activity.viewModel.isEditing.collect {
                    activity.updatePlayButton(it)
                }
            }
            launch {
                activity.viewModel.frames.collect { frames->
                    activity.player.postRender(StopTask(activity.player, frames.map {
                        // Each model is copied before the flip, so the list that the canvas keeps
                        // below stays in its original orientation.
                        it.copy().apply {
                            // The vertical position is mirrored inside a 0..1 range, so it is
                            // measured from the other edge: y = 0.2 and h = 0.3 become y = 0.5.
                            y = 1 - y - h
                        }
                    }, 1))
                    activity.player.updateTexture(true)
                    val canvasLayout = activity.binding.canvas
                    // A change in count rebuilds every frame view. Equal counts only reposition
                    // the models that differ at the same index, which assumes the order and ids
                    // are unchanged.
                    if (canvasLayout.editFrames.size != frames.size) {
                        activity.binding.canvas.editFrames = frames

                        canvasLayout.frameContainer.removeAllViews()
                        canvasLayout.frameViews.clear()
                        for (frameModel in canvasLayout.editFrames) {
                            val frameView = LayoutInflater.from(
                                canvasLayout.context
                            ).inflate(R.layout.video_edit_frame, null, false) as RelativeLayout
                            val ivClose: ImageView = frameView.findViewById<ImageView>(R.id.iv_close)
                                ?: throw NullPointerException("Missing required view with ID: " + frameView.resources.getResourceName(R.id.iv_close))
                            val ivScale: ImageView = frameView.findViewById<ImageView>(R.id.iv_scale)
                                ?: throw NullPointerException("Missing required view with ID: " + frameView.resources.getResourceName(R.id.iv_scale))
                            // frameViews is keyed by frame id, and later lookups, including the
                            // non-null assertion in the equal-count branch, depend on that key.
                            canvasLayout.frameViews[frameModel.id] = frameView

                            canvasLayout.positionFrameView(frameModel, frameView)
                            ivClose.setOnClickListener(
                                ToolbarClickListener2(canvasLayout, 5)
                            )
                            ivScale.setOnTouchListener(
                                FrameTouchListener(
                                    canvasLayout
                                )
                            )
                            // Only the frame whose id matches the current selection starts out
                            // visible.
                            frameView.setVisibility(if (frameModel.id == canvasLayout.viewModel.selectedFrameId.value) View.VISIBLE else View.INVISIBLE)
                            canvasLayout.frameContainer.addView(frameView)
                        }
                    } else {
                        for (i in frames.indices) {
                            val oldFrameModel: RenraRelEditFrameModel = canvasLayout.editFrames.get(i)
                            val newFrameModel: RenraRelEditFrameModel = frames.get(i)
                            if (oldFrameModel != newFrameModel) {
                                val frameView: View =
                                    canvasLayout.frameViews[newFrameModel.id]!!
                                canvasLayout.positionFrameView(newFrameModel, frameView)
                            }
                        }
                        // editFrames is replaced only after the comparison, because the loop reads
                        // the previous list.
                        canvasLayout.editFrames = frames
                    }

                    val seekBar = activity.binding.seekbar

                    val mantleInfoBeanList = seekBar.mantleInfoBeanList
                    // The seek bar keeps one mantle bean per frame, so comparing the sizes picks
                    // the branch: add the new frame's bar, remove bars whose frame is gone, or
                    // sync times.
                    if (frames.size > mantleInfoBeanList.size) {
                        // 遮罩数量+1，找到新增的frame对应的maskInfoBean，并添加遮罩条
                        val frameModel = frames.firstOrNull { frame ->
                            mantleInfoBeanList.none { it.id == frame.id }
                        } ?: return@collect

                        val mantleInfoBean = MantleInfoBean()
                        mantleInfoBean.id = frameModel.id
                        mantleInfoBean.startTime = frameModel.startTime
                        mantleInfoBean.endTime = frameModel.endTime
                        // The duration is taken from the player's current timestamp at the moment
                        // the bar is created.
                        mantleInfoBean.duration = activity.player.timestamp

                        // A bar is built only when pendingList has entries, because pendingList
                        // also serves as the color list indexed below.
                        if (seekBar.pendingList.isNotEmpty()) {
                            var colorMarkBean: MarkColorBean? = null
                            var i = mantleInfoBean.id
                            // The candidates start at the frame id and wrap around the list,
                            // trying up to size + 1 entries. With 4 colors and id 6, the first
                            // candidate is index 2, then 3, then 0.
                            while (i < mantleInfoBean.id + seekBar.pendingList.size + 1) {
                                val markColorBeanList: List<MarkColorBean?> = seekBar.pendingList
                                // 避免已经有的颜色，重复使用
                                // 遍历已添加的遮罩条，检查该颜色是否已被使用（b==1 表示已使用）
                                var b = 0
                                var count = 0
                                // A color is compared by identity with the colors of the existing
                                // bars, and the check runs only while there are fewer bars than
                                // colors.
                                while (count < seekBar.container.childCount && seekBar.container.childCount < seekBar.pendingList.size) {
                                    if ((seekBar.container.getChildAt(count) as MantleView)
                                            .mantleInfoBean.markColorBean === markColorBeanList[i % markColorBeanList.size]
                                    ) {
                                        b = 1
                                        break
                                    }
                                    count++
                                }
                                if (b == 0) {
                                    colorMarkBean = markColorBeanList[i % markColorBeanList.size]
                                    break
                                }
                                i++
                            }
                            mantleInfoBean.markColorBean = colorMarkBean
                            val fileName = "mantle/" + colorMarkBean!!.name
                            var bitmap: Bitmap? = null
                            // Any exception from opening, decoding or closing the asset is
                            // printed, and bitmap then stays null.
                            try {
                                var open: InputStream?
                                try {
                                    open = AssetTextReader.assets.open(fileName)
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                    open = null
                                }
                                val decoded = BitmapFactory.decodeStream(open)
                                open!!.close()
                                bitmap = decoded
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // The mark icon is stored at 12 by 15 dp, converted to pixels for the
                            // current screen.
                            mantleInfoBean.markBitmap = BitmapDecoder.resizeAndCrop(
                                bitmap,
                                ScreenUtil.dpToPx(12.0f),
                                ScreenUtil.dpToPx(15.0f)
                            )

                            val mantleView = MantleView(seekBar.context)
                            mantleView.setLayoutParams(
                                RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                                )
                            )
                            mantleView.setVideoSeekBar(seekBar)
                            seekBar.container.addView(mantleView)
                            // pendingMap is keyed by the frame id, so the removal and time sync
                            // branches can find this view again.
                            seekBar. pendingMap[mantleInfoBean.id] = mantleView
                            mantleView.mantleInfoBean = mantleInfoBean
                            // The holder is attached and the marks redrawn only when the seek bar
                            // has a callback.
                            if (seekBar.callback != null) {
                                mantleView. setCallback(SeekBarHolder(seekBar))
                                seekBar.invalidateMarks()
                            }
                            // The new bar is selected when both of its draw flags are set, and
                            // otherwise it is only laid out.
                            if (mantleInfoBean.isDrawMark && mantleInfoBean.isDrawMantle) {
                                seekBar.selectMantle(mantleView)
                            } else {
                                mantleView.updateLayout()
                            }
                        }
                    } else if (frames.size < mantleInfoBeanList.size) {
                        // 遮罩数量-1，找到减少的frame对应的maskInfoBean，并移除遮罩条
                        val idList = mutableListOf<Int>()
                        // The ids to remove are gathered first, so mantleInfoBeanList is not
                        // changed while it is being iterated.
                        for (maskInfoBean in mantleInfoBeanList) {
                            if (frames.none { it.id == maskInfoBean.id }) {
                                idList.add(maskInfoBean.id)
                            }
                        }

                        for (id in idList) {
                            // Ids without a view in pendingMap are ignored.
                            if (seekBar.pendingMap.containsKey(id)) {
                                val mantleView = seekBar.pendingMap[id]
                                seekBar.container.removeView(mantleView)
                                seekBar.pendingMap.remove(id)
                                // The callback is told the seek has finished, and a selection that
                                // pointed at the removed view is cleared. Both happen only when a
                                // callback exists.
                                if (seekBar.callback != null && mantleView != null) {
                                    seekBar.invalidateMarks()
                                    seekBar.callback!!.onSeekFinished()
                                    if (seekBar.selectedMantleView === mantleView) {
                                        seekBar.selectedMantleView = null
                                    }
                                }
                            }
                        }
                    } else {
                        // 遮罩数量不变，同步遮罩的起止时间
                        val list = mutableListOf<MantleInfoBean>()
                        for (frame in frames) {
                            // Requires every frame id to have a bean. Otherwise this throws.
                            val mantleInfoBean: MantleInfoBean = mantleInfoBeanList.firstOrNull { mantleInfoBean ->
                                mantleInfoBean.id == frame.id
                            }!!
                            if (mantleInfoBean.startTime != frame.startTime
                                || mantleInfoBean.endTime != frame.endTime) {
                                mantleInfoBean.startTime = frame.startTime
                                mantleInfoBean.endTime = frame.endTime
                                // Only beans whose start or end time changed are collected, so
                                // unchanged bars are not laid out again.
                                list.add(mantleInfoBean)
                            }
                        }

                        if (list.isNotEmpty()) {
                            for (mantleInfoBean in list) {
                                for (count in list.indices) {
                                    // Each changed bean is copied into the view's own bean, found
                                    // through pendingMap by id, and that view is laid out again.
                                    if (seekBar.pendingMap.containsKey(mantleInfoBean.id)
                                        && mantleInfoBean.id == (seekBar.pendingMap[mantleInfoBean.id] as MantleView).mantleInfoBean.id) {
                                        val mantleView = seekBar.pendingMap[mantleInfoBean.id] as MantleView
                                        val mantleInfoBean2 = mantleView.mantleInfoBean
                                        mantleInfoBean2.startTime = mantleInfoBean.startTime
                                        mantleInfoBean2.endTime = mantleInfoBean.endTime
                                        mantleView.updateLayout()
                                        break
                                    }
                                }
                            }
                            // The color marks are redrawn once, after all changed bars are
                            // updated.
                            seekBar.colorMarkView.invalidate()
                        }
                    }
                }
            }
            launch {
                activity.viewModel.selectedFrameId.collect { id ->
                    val canvasLayout = activity.binding.canvas
                    // All frame views are hidden first, so at most the selected one is visible
                    // afterwards.
                    for (frameView in canvasLayout.frameViews.values) {
                        frameView.setVisibility(View.INVISIBLE)
                    }
                    val frameView = canvasLayout.frameViews[id]
                    if (frameView != null) {
                        // The position comes from the view model's selected frame, which keeps the
                        // view in line with the latest model even if editFrames is stale.
                        val frameModel = canvasLayout.viewModel.getSelectedFrame()
                        if (frameModel != null) {
                            canvasLayout.positionFrameView(frameModel, frameView)
                            frameView.setVisibility(View.VISIBLE)
                        }
                    }
                    val seekBar = activity.binding.seekbar
                    // 选中与当前id对应的遮罩条，没有则取消选中
                    var i = 0
                    // The bars are scanned in child order, and the first one whose bean id matches
                    // the selected id is selected.
                    while (i < seekBar.container.childCount) {
                        val mantleView = seekBar.container.getChildAt(i) as MantleView
                        if (id == mantleView.mantleInfoBean.id) {
                            seekBar.selectMantle(mantleView)
                            break
                        }
                        i++
                    }
                    // When the loop runs past the last child, no bar matched, so the selection is
                    // cleared.
                    if (i == seekBar.container.childCount) {
                        seekBar.selectMantle(null)
                    }
                }
            }
            launch {
                // The playing and ready flows only set the selected state of the undo and redo
                // buttons.
                activity.viewModel.playing.collect {
                    activity.binding.undo.isSelected = it
                }
            }
            launch {
                activity.viewModel.ready.collect {
                    activity.binding.redo.isSelected = it
                }
            }
            launch {
                activity.viewModel.seekChannel.collect {
                    // Each value from seekChannel is passed to the player as the frame time to
                    // show.
                    activity.player.updateFrameTime(it)
                }
            }
            launch {
                activity.viewModel.currentTime.collect { progress ->
                    val seekBar = activity.binding.seekbar
                    // Negative progress and progress past the seek bar's duration leave the
                    // playhead where it was.
                    if (progress >= 0L) {
                        val totalDuration = seekBar.duration
                        if (progress <= totalDuration) {
                            // The playhead x equals the elapsed fraction times the thumbnail
                            // width: 2500 of 10000 on an 800 px strip gives 200 px.
                            val round = Math.round(progress.toFloat() / totalDuration * seekBar.thumbnailView.width)
                            seekBar.playPole.translationX = round.toFloat()
                            seekBar.playPole.setVisibility(View.VISIBLE)
                        }
                    }
                }
            }
        }
    }
}
