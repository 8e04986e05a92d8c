/*
 * Shows a finished photo or video on a share page, with a preview player for videos, share buttons
 * and a rating prompt counted per visit. Entry goes through the companion's launch, which logs the
 * visit and, for users without credits, counts saves and may show an interstitial ad at set counts
 * before opening the page. For videos, onCreate connects the PreviewHost to the texture view and
 * to drawerListener, whose callbacks update the seek bar, time label and play button on the
 * lifecycle scope. togglePlay, selectAll and deselectAll keep the player and the play button's
 * selected flag in step; onStop pauses the player and onDestroy releases it.
 */
package com.prilaren.videoretouch.page.share

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.g1_2
import androidx.fragment.app.w_2
import androidx.lifecycle.lifecycleScope
import com.google.android.material.datepicker.r_2
import kotlinx.coroutines.launch
import com.google.android.gms.ads.AdRequest as LoadRequest
import ads.AdDismissAction
import ads.SaveAdCountAction
import ads.SaveAdPolicy
import ui.BaseActivity
import common.DismissClickListener
import clicks.PlayClickListener
import app.data.AppStatePrefs
import common.DecodeTask
import app.data.ProCardManager
import app.config.ConfigLoader
import databinding.ActivityShareBinding
import com.google.android.gms.ads.interstitial.InterstitialAd as FullscreenAd
import interstitial.AdContentCallback
import interstitial.AdLoadCallback
import interstitial.InterstitialManager
import app.album.AlbumMedia as MediaItem
import app.media.export.PreviewHost
import seekbar.ShareSeekBarListener
import app.media.DirectoryNames
import app.media.Sharer
import app.state.AppState
import app.dialog.DialogActionClickListener
import app.dialog.MultiActionClickListener
import app.dialog.PageActionClickListener2
import app.dialog.RateStarDialog
import app.dialog.RateStarDialog2
import app.dialog.SharePeltaRexClickListener
import app.dialog.ShareDialogClickListener
import analytics.AppContext
import util.TimeUtil

class ShareActivity : BaseActivity() {

  lateinit var r: ActivityShareBinding
  lateinit var media: MediaItem
  @JvmField var isPhoto = false

  val playerController = PreviewHost()
  val playerHolder: Sharer by lazy { Sharer(this@ShareActivity) }

  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    r = ActivityShareBinding.inflate(layoutInflater)
    setContentView(r.root)

    // The media extra must be present. Type 2 counts as a photo, and only other types get the
    // visible seek bar and the player setup.
    media = intent!!.extras!!.getParcelable("media")!!
    isPhoto = media.type == 2
    setupImmersiveMode(r.ivBack)

    if (isPhoto) {
      r.flContainer.post(g1_2(this, 3))
    } else {
      r.clVideoSeekbar.visibility = View.VISIBLE

      r.flContainer.post(DecodeTask(this, 2))

      // The view and listener are attached before setDataSource, so the player has its output and
      // callbacks in place when the source is set.
      playerController.attachTextureView(r.sv)
      playerController.playbackListener = drawerListener
      playerController.setDataSource(media.path)
    }

    r.tvTime.text = TimeUtil.formatTime(media.duration / 1000, false)

    r.ivBack.setOnClickListener(DismissClickListener(this, 6))

    r.ivHome.setOnClickListener(MultiActionClickListener(this, 6))

    r.ivPlay.setOnClickListener(PlayClickListener(this, 7))
    r.sv.setOnClickListener(PageActionClickListener2(this, 3))

    r.videoSeekbar.setSeekBarChangeListener(ShareSeekBarListener(this))
    r.ivTiktok.setOnClickListener(ShareDialogClickListener(this, 2))
    r.ivMore.setOnClickListener(SharePeltaRexClickListener(this, 3))
    r.ivReels.setOnClickListener(r_2(this, 4))
    r.ivStories.setOnClickListener(DialogActionClickListener(this, 2))

    // 未评分时累计进入次数, 命中阈值弹出评星弹窗
    val prefs = AppStatePrefs.prefs
    if (!prefs.getBoolean("hasRate", false)) {
      // While the user has not rated, each visit increments a stored counter, and the dialog
      // appears on visits 1, 3 and 5. For example, a stored 2 becomes 3 and hits the threshold,
      // while 4, or 6 and above, pass without a dialog.
      val rateStarCount = prefs.getInt("rateStarCount") + 1
      prefs.putInt("rateStarCount", rateStarCount)
      if (rateStarCount in RATE_STAR_THRESHOLDS) {
        // The rate-star config entry for DirectoryNames.getKey() picks the dialog. Any value other
        // than true, including a missing key, gives RateStarDialog.
        if (ConfigLoader.getRateStarConfig()[DirectoryNames.getKey()] == true) {
          RateStarDialog2(this).show()
        } else {
          RateStarDialog(this).show()
        }
        AppContext.logEvent("非激励性评星_弹窗_出现", "1.0.0")
      }
    }
  }

  /**
   * The play button's selected flag doubles as the playing state. A tap while it is selected
   * pauses; otherwise rendering resumes.
   */
  fun togglePlay() {
    if (r.ivPlay.isSelected) {
      deselectAll()
    } else {
      selectAll()
    }
  }

  /**
   * selectAll and deselectAll change the player and the button together so that they stay in step.
   */
  fun selectAll() {
    playerController.resumeRender()
    r.ivPlay.isSelected = true
  }

  fun deselectAll() {
    playerController.pause()
    r.ivPlay.isSelected = false
  }

  private val drawerListener = object : w_2 {
    private var lastProgressTime = 0L
    // Progress callbacks that arrive within 40 ms of the last accepted one are dropped. For
    // example, callbacks at 0, 20 and 45 ms update the UI only at 0 and 45.
    override fun k(startTimeUs: Long, currentTimeUs: Long, totalTimeUs: Long) {
      // 减少ui刷新
      val curTime = System.currentTimeMillis()
      if (curTime - lastProgressTime < 40) {
        return
      }
      lastProgressTime = curTime
      // UI work is posted to lifecycleScope, which runs on the main thread and is cancelled with
      // the activity. Progress is a percentage, e.g. 2,500,000 µs of 10,000,000 µs gives 2500 /
      // 10000 * 100 = 25.
      lifecycleScope.launch {
        // Both times are in microseconds; the seek bar takes a percentage, clamped to 0..100, so
        // totalTimeUs of 0 still yields a valid value.
        r.videoSeekbar.progress = (currentTimeUs / 1000f / (totalTimeUs / 1000f) * 100f).coerceIn(0f, 100f)
        r.ivPlay.isSelected = true
        r.tvTime.text = TimeUtil.formatTime(currentTimeUs / 1000, false)
      }
    }

    // The other callback resumes rendering through selectAll, so the button returns to selected.
    override fun T() {
      lifecycleScope.launch {
        selectAll()
      }
    }
  }

  /**
   * Leaving the screen pauses playback and clears the button's selected flag.
   */
  override fun onStop() {
    super.onStop()
    deselectAll()
  }

  override fun onDestroy() {
    super.onDestroy()
    // The player is released after the base teardown, when nothing uses playerController any more.
    playerController.release()
  }

  // Java callers open the page through this holder; start is launch.
  class ShareLauncher {
    fun start(activity: Activity, media: MediaItem) = launch(activity, media)
  }

  companion object {
    private val RATE_STAR_THRESHOLDS = arrayOf(1, 3, 5)

    /**
     * A static field, so Java code can reach ShareLauncher.start.
     */
    @JvmField
    val LAUNCHER = ShareLauncher()

    fun launch(
      activity: Activity,
      media: MediaItem,
    ) {
      AppContext.logEvent("分享页_进入", "1.0.0")
      // The navigation is wrapped in a lambda so it can run right away or be handed to the ad
      // dismissal action.
      val jumpAction = {
        val intent =
          Intent(
            activity,
            ShareActivity::class.java,
          )
            .also {
              it.action = Intent.ACTION_VIEW
              it.putExtra("media", media)
            }
        activity.startActivity(intent)
      }
      // Users with credits skip both the save counter and the ads.
      if (ProCardManager.hasCredits) {
        jumpAction()
        return
      }

      val prefs = AppStatePrefs.prefs
      // The incremented count is wrapped in SaveAdCountAction and applied below. For example, a
      // stored 2 gives 3, which either matches a SaveAdPolicy threshold and tries an ad, or is
      // applied and the page opens at once.
      val saveAdCount = prefs.getInt("saveAdCount") + 1
      val updateSaveAdCount = SaveAdCountAction(saveAdCount)
      if (saveAdCount in SaveAdPolicy.thresholds) {
        // 保存次数命中阈值时尝试展示插屏广告, 广告关闭后再跳转
        val onAdDismiss = AdDismissAction(jumpAction)
        var adShown = true
        if (ProCardManager.hasCredits) {
          jumpAction()
        } else {
          adShown = false
          val appState = AppState.instance
          // With ads enabled, preload is called on each attempt. If an ad is ready, it gets the
          // dismissal callback only when it has none yet, and it is shown; the jump is not run
          // here.
          if (appState.adEnabled) {
            val manager = InterstitialManager.instance
            manager.preload(activity)
            val ad = manager.ad
            if (ad != null) {
              if (ad.fullScreenContentCallback == null) {
                manager.ad.fullScreenContentCallback = AdContentCallback(onAdDismiss)
              }
              manager.ad.show(activity)
              adShown = true
            } else {
              // 广告未就绪, 先请求加载, 本次直接跳转
              val builder = LoadRequest.Builder()
              val request = LoadRequest(builder)
              FullscreenAd.load(activity, appState.adUnits.interstitialId, request, AdLoadCallback())
            }
          }
        }
        // adShown is false when ads are disabled or no ad was ready, and then the page opens right
        // away instead of waiting on an ad.
        if (adShown) {
          updateSaveAdCount()
        } else {
          jumpAction()
        }
      } else {
        updateSaveAdCount()
        jumpAction()
      }
    }
  }
}
