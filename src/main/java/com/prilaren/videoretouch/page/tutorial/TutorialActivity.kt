/*
 * Plays one or two tutorial videos in a pager; the AI-erase page is left out when
 * PeltaRexState.peltaRexEnabled is set. onCreate binds the views, reads funcType from the intent
 * and fills the adapter with resolved paths. loadRes then preloads the files, and once that
 * succeeds TutorialLoadResJob creates the players and marks the adapter ready. Until then, onStart
 * and onStop leave the players alone. The adapter's callback runs TutorialAutoScrollJob, which
 * advances pages only when funcType is 0.
 */
package com.prilaren.videoretouch.page.tutorial

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import action.ActionClickHandler
import action.ActionClickListener
import app.ads.ActivityTutorialBinding
import app.history.ClickDispatcher
import com.hugelettuce.video.retouch.R
import androidx.viewbinding.ViewBindings
import app.data.PeltaRexState
import app.data.FileCache
import guide.TutorialPageChangeListener
import guide.TutorialPagerAdapter
import kotlinx.coroutines.launch
import ui.BaseActivity

class TutorialActivity : BaseActivity() {

    lateinit var binding: ActivityTutorialBinding
    /**
     * Set by TutorialLoadResJob so that a repeated preload callback does not build the players
     * twice.
     */
    var resLoaded = false
    /**
     * Read from the "func" extra; it picks the starting page, turns auto-scroll on when it is 0,
     * and chooses the exit animation.
     */
    var funcType = 0

    val useRenraRel = PeltaRexState.peltaRexEnabled

    /**
     * The title, explanation and video lists are parallel and have the same length, one entry per
     * page.
     */
    val titleResIds = if (useRenraRel) {
        listOf(R.string.activity_tutorial_fast_erase)
    } else {
        listOf(R.string.activity_tutorial_ai_erase, R.string.activity_tutorial_fast_erase)
    }

    val explainResIds = if (useRenraRel) {
        listOf(R.string.activity_tutorial_fast_erase_detail)
    } else {
        listOf(R.string.activity_tutorial_ai_erase_detail, R.string.activity_tutorial_fast_erase_detail)
    }

    val videoPaths = if (useRenraRel) {
        listOf("res/tutorial/tutorial_fast_eraser.mp4")
    } else {
        listOf("res/tutorial/tutorial_ai_eraser.mp4", "res/tutorial/tutorial_fast_eraser.mp4")
    }

    /**
     * The adapter's callback launches on lifecycleScope, which uses the main dispatcher, so the
     * pager is changed on the UI thread.
     */
    val adapter = TutorialPagerAdapter {
        lifecycleScope.launch {
            TutorialAutoScrollJob(this@TutorialActivity).run()
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_tutorial, null, false)
        val container = ViewBindings.findChildViewById<View>(root, R.id.container) as RelativeLayout?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.container))
        val ivBack = ViewBindings.findChildViewById<View>(root, R.id.iv_back) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.iv_back))
        val ivLast = ViewBindings.findChildViewById<View>(root, R.id.iv_last) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.iv_last))
        val ivNext = ViewBindings.findChildViewById<View>(root, R.id.iv_next) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.iv_next))
        val pager = ViewBindings.findChildViewById<View>(root, R.id.pager) as ViewPager2?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.pager))
        val tvExplain = ViewBindings.findChildViewById<View>(root, R.id.tv_explain) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.tv_explain))
        val tvTitle = ViewBindings.findChildViewById<View>(root, R.id.tv_title) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.tv_title))
        binding = ActivityTutorialBinding(
            root as ConstraintLayout,
            container,
            ivBack,
            ivLast,
            ivNext,
            pager,
            tvExplain,
            tvTitle
        )
        setContentView(binding.root)
        // The non-null assertion throws if the intent has no extras.
        funcType = intent.extras!!.getInt("func")

        setupImmersiveMode(binding.ivBack)

        binding.ivBack.setOnClickListener(ClickDispatcher(this, 2))
        binding.ivLast.setOnClickListener(ActionClickListener(this, 3))
        binding.ivNext.setOnClickListener(ActionClickHandler(this, 3))

        // Paths are resolved through FileCache in order, so URL index matches page index.
        val videos = videoPaths.map(FileCache::resolvePath)

        adapter.urls.clear()
        adapter.urls.addAll(videos)
        adapter.notifyDataSetChanged()

        binding.pager.adapter = adapter
        // ViewPager2 clamps out-of-range pages: funcType 2 opens page 1, and funcType 0 gives -1,
        // which is clamped to page 0.
        binding.pager.setCurrentItem(funcType - 1)
        binding.pager.registerOnPageChangeCallback(TutorialPageChangeListener(this))

        loadRes()
    }

    override fun onStart() {
        super.onStart()
        // Players exist only after TutorialLoadResJob has set ready, so earlier lifecycle calls
        // are skipped.
        if (adapter.ready) {
            adapter.currentPlayer?.resumeRender()
        }
    }

    override fun onStop() {
        super.onStop()
        if (adapter.ready) {
            adapter.currentPlayer?.pauseRender()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every player created by TutorialLoadResJob; the list is empty if loading never
        // finished.
        adapter.players.forEach { player ->
            player.release()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        // When a funcType is set, leaving uses the tutorial finish animation instead of the
        // default.
        if (funcType != 0) {
            overridePendingTransition(0, R.anim.anim_tutorial_finish)
        }
    }

    private fun loadRes() {
        // Preloads the videos; the player setup runs only on success and at most once, as guarded
        // by resLoaded.
        FileCache.preloadAll(videoPaths.toTypedArray()) { successed ->
            if (successed && !resLoaded) {
                lifecycleScope.launch {
                    TutorialLoadResJob(this@TutorialActivity).run()
                }
            }
        }
    }
}
