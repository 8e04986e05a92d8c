/*
 * Shows an intro pager of cached videos on first launch, or goes straight to the main screen when
 * the splash preference is false. onCreate chooses the path. On the intro path it preloads the
 * videos and calls initPager, which re-posts itself every 100 ms until ExportFlags.isExporting and
 * layoutReady are both true. It then fills the adapter with items and one preview player per
 * video. navigateToMain likewise waits for App.appInitialized before opening MainActivity on tab
 * DEFAULT_INDEX. The players are paused and released in onDestroy.
 */
package com.prilaren.videoretouch.page.splash

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.l1_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.w_2
import androidx.viewpager2.widget.ViewPager2
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.App
import com.prilaren.videoretouch.page.main.MainActivity
import androidx.viewbinding.ViewBindings
import app.data.PeltaRexState
import app.data.AppStatePrefs
import app.data.FileCache
import databinding.ActivitySplashBinding
import app.dialog.ToolbarClickListener
import app.permission.ExportFlags
import app.splash.OpenPrivacyAction
import app.splash.OpenTermsAction
import app.splash.SplashAdapter
import app.splash.SplashFlagSetter
import app.splash.SplashItemBean
import app.splash.SplashPageChangeListener
import app.splash.SplashDrawerListener
import app.media.export.PreviewHost
import app.media.ThreadUtil
import ui.BaseActivity

class SplashActivity : BaseActivity() {

    lateinit var binding: ActivitySplashBinding
    /**
     * Preference key read in onCreate; a missing value counts as true and shows the splash.
     */
    @JvmField val prefKey = "firstSplashKey"

    /**
     * Asset paths resolved through FileCache. Their order must match adapter.descStringIds,
     * because initPager indexes both with the same i.
     */
    private val videoPaths = if (PeltaRexState.peltaRexEnabled) {
        arrayOf(
            "res/splash/intro_gp_comply.mp4",
            "res/splash/intro_watermark.mp4"
        )
    } else {
        arrayOf(
            "res/splash/intro_gp_comply.mp4",
            "res/splash/intro_gp_ai_eraser.mp4",
            "res/splash/intro_watermark.mp4"
        )
    }

    var layoutReady = false
    @JvmField val adapter = SplashAdapter()

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Opens MainActivity and finishes the splash once the app reports it is initialized; otherwise
     * it checks again later.
     */
    fun navigateToMain() {
        if (App.appInitialized) {
            Intent(this, MainActivity::class.java).apply {
                putExtra("tab", DEFAULT_INDEX)
                startActivity(this)
            }
            finish()
        } else {
            // The app is not ready yet, so the check is deferred by posting to the main thread
            // with a 100 ms delay.
            ThreadUtil.postOnMain(l1_2(this, 2), 100L)
        }
    }

    fun initPager() {
        // Both flags must be set before building the pager; until then this method polls itself
        // every 100 ms.
        if (!ExportFlags.isExporting || !layoutReady) {
            ThreadUtil.postOnMain(w_2(this, 2), 100L)
        } else {
            // Clearing first keeps a repeated call from duplicating the item list.
            adapter.items.clear()
            // Each resolved video is paired with the description at the same index, so
            // descStringIds needs at least 2 or 3 entries to match videoPaths.
            adapter.items.addAll(
                videoPaths
                    .map(FileCache::resolvePath)
                    .mapIndexed { i, video ->
                        SplashItemBean(video, adapter.descStringIds[i])
                    }
            )
            // One preview player is created per item, in the same order, so player index equals
            // page index.
            adapter.videoPlayers.addAll(
                adapter.items.map { item ->
                    PreviewHost().apply {
                        setDataSource(item.video)
                    }
                }
            )

            // Each listener is given its player's index so callbacks can be tied to the right
            // page.
            adapter.videoPlayers.forEachIndexed { index, playbackController ->
                playbackController.playbackListener = SplashDrawerListener(adapter, index)
            }

            adapter.onStart = OpenTermsAction(this)
            adapter.onEnd = OpenPrivacyAction(this)

            // The adapter is attached only after its items and players exist.
            binding.vpSplash.adapter = adapter

            binding.vpSplash.registerOnPageChangeCallback(SplashPageChangeListener(this))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val root = layoutInflater.inflate(R.layout.activity_splash, null, false)

        val clSplash = ViewBindings.findChildViewById<View>(root, R.id.cl_splash) as ConstraintLayout?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.cl_splash))

        val tvContinue = ViewBindings.findChildViewById<View>(root, R.id.tv_continue) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.tv_continue))

        val vpSplash = ViewBindings.findChildViewById<View>(root, R.id.vp_splash) as ViewPager2?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.vp_splash))

        binding = ActivitySplashBinding(
            root as RelativeLayout,
            clSplash,
            tvContinue,
            vpSplash
        )
        setContentView(binding.root)
        setupImmersiveMode(null)

        // The default is true, so a first launch with no stored value shows the intro.
        if (AppStatePrefs.prefs.getBoolean(prefKey, true)) {
            binding.clSplash.visibility = View.VISIBLE
            // The continue button is wired only on the intro path.
            binding.tvContinue.setOnClickListener(ToolbarClickListener(this, 6))
            // The pager waits for this flag, raised once the first layout pass is done.
            binding.vpSplash.post { ExportFlags.isExporting = true }
            // Starts caching the intro videos; the setter receives the result.
            FileCache.preloadAll(videoPaths, SplashFlagSetter(this))
        } else {
            // On the skip path the splash content stays hidden and onCreate returns before
            // initPager runs.
            binding.clSplash.visibility = View.INVISIBLE
            navigateToMain()
            return
        }

        // Called even before the flags are ready, because initPager keeps polling until they are.
        initPager()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each player's rendering is paused before the player is released.
        adapter.videoPlayers.forEach { player ->
            player.pauseRender()
            player.release()
        }
    }
}
