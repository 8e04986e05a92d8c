/*
 * Runs the home screen. onCreate wires the task list to its adapter and handlers and adds one
 * indicator dot per banner clip. It attaches the button listeners, starts the collector, preloads
 * the banner clips, runs CacheCleaner in the background and loads the saved projects. The tab
 * comes from the "tab" extra at creation and on each new intent. The project list refreshes on
 * every resume, and downloadModelThen fetches model files on demand.
 */
package com.prilaren.videoretouch.page.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import album.LaunchAlbumAction
import app.adconfig.ErrorReporter
import app.background.collect.ActionClickListener
import app.background.collect.NavigationClickListener
import app.data.FileCache
import app.data.PeltaRexState
import app.dialog.AgreementClickListener
import app.dialog.AppConfirmDialog
import app.dialog.MainActionClickListener
import app.dialog.MainActionClickListener2
import app.dialog.ProgressDialog
import app.dialog.ToolbarClickListener2
import app.dialog.ViewClickHandler
import app.dialog.VipEntryClickListener
import app.history.ClickDispatcher
import app.history.DeleteTaskHandler
import app.history.DownloadProgressListener
import app.history.MainViewModel
import app.history.PagerInitAction
import app.history.ProgressUpdateHandler
import app.history.ProjectDoneHandler
import app.history.ProjectListCallback
import app.history.ProjectListRefresher
import app.history.launchCollectorCoroutine
import app.main.adapter.MainVideoAdapter
import app.main.adapter.ProjectListAdapter
import app.media.ThreadUtil
import app.media.ToastUtil
import app.notice.RetouchManager
import app.notice.RetouchProjectManager
import app.page.actions.ClickHandler
import app.permission.CacheCleaner
import app.permission.DismissClickListener
import app.permission.PermissionRequester
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.util.download.DownloadHelper
import databinding.ActivityMainBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import app.network2.NetworkUtils
import peltarex.NavClickListener
import ui.BaseActivity
import java.io.File

/**
 * Home screen: a "home" tab with the feature banners and buttons, and a "me" tab with the task
 * history; the tab shown first comes from the "tab" extra.
 */
class MainActivity : BaseActivity(), MainVideoAdapter.Callback2 {

    /**
     * Open so that the companion object can extend it; Java callers reach start through
     * MainActivity.companion.
     */
    open class Launcher {
        /** Opens the home screen on the given tab (0 home, 1 task history). */
        fun start(activity: Activity, tab: Int) {
            val intent = Intent(activity, MainActivity::class.java)
            // With CLEAR_TOP and SINGLE_TOP, an already running MainActivity is reused and
            // receives the tab through onNewIntent instead of a fresh onCreate.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("tab", tab)
            activity.startActivity(intent)
        }
    }

    companion object : Launcher() {
        @JvmField
        val companion: Companion = this
    }

    lateinit var binding: ActivityMainBinding
    val viewModel: MainViewModel by viewModels()
    lateinit var taskAdapter: ProjectListAdapter
    /**
     * Holds the banner players released in onDestroy and the titles read by onItemClick.
     */
    val lifecycleHelper = MainVideoAdapter()

    /** Banner clips, in the order of the adapter's images and titles (AI eraser left out when AI erase is limited). */
    val bannerPaths: List<String> = mutableListOf(
        "res/main/home_banner_ai_eraser.mp4",
        "res/main/home_banner_watermark.mp4",
        "res/main/home_banner_fast_eraser.mp4"
    ).apply {
        // Removing index 0 drops the AI eraser clip, so with the flag on the list has two paths
        // and onCreate adds two dots.
        if (PeltaRexState.peltaRexEnabled) removeAt(0)
    }

    val pointViews = ArrayList<View>()

    /** With AI erase limited there is no mode to choose, so editing opens the album in fast-erase mode. */
    @JvmField
    var directToAlbum = false
    val restricted: Boolean get() = directToAlbum

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupImmersiveMode(binding.rlTopBar)
        // Read from the same flag that trims bannerPaths, so the banner list and the album
        // shortcut agree.
        directToAlbum = PeltaRexState.peltaRexEnabled

        taskAdapter = ProjectListAdapter(this, viewModel)
        // The adapter calls these handlers when a task is selected, deleted or saved; each one
        // gets this activity to act on.
        taskAdapter.onItemSelected = OpenPreviewTaskAction(this)
        taskAdapter.onItemDeleted = DeleteTaskHandler(this)
        taskAdapter.onItemSaved = ProjectDoneHandler(this)
        binding.rvProject.layoutManager = LinearLayoutManager(this)
        binding.rvProject.adapter = taskAdapter
        // Progress reported by RetouchManager reaches this screen through a handler that holds
        // this activity.
        RetouchManager.progressCallback = ProgressUpdateHandler(this)

        for (i in bannerPaths.indices) {
            // attachToRoot is false, so inflate returns the dot itself, which is then both added
            // to the row and kept in pointViews.
            val point = layoutInflater.inflate(R.layout.item_main_point, binding.llPoints, false)
            binding.llPoints.addView(point)
            pointViews.add(point)
        }

        binding.llHome.setOnClickListener(ClickDispatcher(this, 0))
        binding.llMe.setOnClickListener(ActionClickListener(this, 1))
        binding.ivSetting.setOnClickListener(ClickHandler(this, 5))
        binding.ivVip.setOnClickListener(NavigationClickListener(this, 1))
        binding.tvStartEdit.setOnClickListener(ViewClickHandler(this, 4))
        binding.llEraser.setOnClickListener(MainActionClickListener2(this, 2))
        binding.llBackground.setOnClickListener(AgreementClickListener(this, 2))
        binding.llPicErase.setOnClickListener(ToolbarClickListener2(this, 2))
        binding.ivEdit.setOnClickListener(VipEntryClickListener(this, 2))
        binding.tvCancel.setOnClickListener(NavClickListener(this, 3))
        binding.btnDelete.setOnClickListener(MainActionClickListener(this, 2))

        // Runs on the activity's lifecycle scope, so the collector is cancelled when the activity
        // is destroyed.
        lifecycleScope.launch { launchCollectorCoroutine(this@MainActivity) }
        FileCache.preloadAll(bannerPaths.toTypedArray(), PagerInitAction(this))
        ThreadUtil.runInBackground(CacheCleaner.INSTANCE)
        lifecycleScope.launch { ProjectListCallback(this@MainActivity).accept(RetouchProjectManager.takeLoaded()) }
        // When the extra is absent, this defaults to 0, the home tab.
        viewModel.setPage(intent.getIntExtra("tab", 0))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest intent, so later reads of its extras
        // see this tab.
        setIntent(intent)
        viewModel.setPage(intent.getIntExtra("tab", 0))
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the project list each time the screen comes back to the front. runOnUiThread
        // runs the refresh at once here, because onResume is already on the main thread.
        runOnUiThread(ProjectListRefresher(this, -1L))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every banner player held by the adapter, so none outlives the screen.
        lifecycleHelper.players.forEach { it.release() }
    }

    /** A banner opens the album in its feature: AI erase for the AI eraser banner, fast erase otherwise. */
    override fun onItemClick(position: Int) {
        // position must be a valid index into bannerTitles, or this lookup throws.
        val feature = if (lifecycleHelper.bannerTitles[position] == R.string.home_banner_ai_eraser) 1 else 0
        val action = LaunchAlbumAction(this, feature)
        PermissionRequester.requestStoragePermission(this, action, action)
    }

    override fun onDismiss() {
    }

    /**
     * Runs the action once the model file is on the device; otherwise downloads it, which needs the network
     * (netText), in a progress dialog (explain text) whose cancel closes it and drops the action.
     */
    fun downloadModelThen(path: String, @StringRes explain: Int, @StringRes netText: Int, action: () -> Unit) {
        // The same resolved path is both where the model is looked for and where the download
        // writes it.
        val localPath = FileCache.resolvePath(path)
        if (File(localPath).exists()) {
            action()
            return
        }
        // Without a network only the toast is shown, and the action does not run.
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtil.showToast(netText)
            return
        }
        // The cancel listener and the download listener share this one flag; the BooleanRef lets
        // both see the same value.
        val dismissed = Ref.BooleanRef()
        val dialog = ProgressDialog(this)
        dialog.setProgress(0)
        dialog.setCancelText(explain)
        dialog.binding.cancel.setOnClickListener(DismissClickListener(dialog, dismissed))
        dialog.show()
        // resolveUrl's result is asserted non-null, so a null URL throws before any download
        // starts.
        DownloadHelper.getInstance().download(localPath, ErrorReporter.getInstance().resolveUrl(path)!!, localPath,
            DownloadProgressListener(dismissed, this, dialog, action))
    }

    /** Asks before deleting; the action runs only on confirm. */
    fun showDeleteConfirm(onConfirm: () -> Unit) {
        // Cancel is given no callback, so only onConfirm can run from this dialog.
        AppConfirmDialog(this)
            .setMessage(R.string.dialog_delete_confirm)
            .setCancel(R.string.cancel, null)
            .setConfirm(R.string.confirm, onConfirm)
            .show()
    }
}
