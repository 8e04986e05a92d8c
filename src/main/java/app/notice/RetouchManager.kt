/*
 * Moves each retouch task through its process states: zip and upload the inputs, submit the upload
 * URL, poll for results, download, then finish. resumeTask picks the step that matches the stored
 * processState. Every step reports through updateProcessState or setTaskError, which write the
 * task, sync RetouchProjectManager and post work to the main thread. A shared ResultPoller sends
 * all still-running tasks in one comma-joined query and skips a batch identical to the last one
 * sent. startPolling launches the poller and LooperThread, and KeepAliveTimer ticks restart the
 * poller whenever it has stopped.
 */
package app.notice

import android.os.CountDownTimer
import androidx.appcompat.widget.f1_2
import androidx.appcompat.widget.g1_2
import androidx.appcompat.widget.l1_2
import app.data.FileCache
import app.data.FilePaths
import app.data.GoogleAccountStore
import app.data.UiTask
import app.network2.NetworkUtils
import app.media.ThreadUtil
import cloudapi.TypedJsonCallbackAlt as ApiCall
import app.request.ProgressWrapper
import app.request.RequestExecutor
import cloudapi.QueryTaskResultType as ResultCollector
import cloudapi.QueryTaskResultCallback as ResultForwarder
import cloudapi.SubmitTaskCallback as SubmitCallback
import cloudapi.SubmitTaskResponseType as SubmitCollector
import app.request.UploadRequest
import app.server.ResultPoller
import server.ServerRegistry
import app.data.UiTask as ResumeTask
import app.media.FileUtil
import json.FileReader
import com.prilaren.videoretouch.App
import com.prilaren.videoretouch.bean.RetouchConfig
import com.prilaren.videoretouch.bean.task.RetouchTask
import com.prilaren.videoretouch.bean.task.BaseTask.ErrorCode.Companion.NETWORK_ERROR
import com.prilaren.videoretouch.bean.task.BaseTask.ErrorCode.Companion.NORMAL
import com.prilaren.videoretouch.bean.task.BaseTask.ErrorCode.Companion.UPLOAD_FAILED
import com.prilaren.videoretouch.bean.task.BaseTask.ProcessState.Companion.STATE_COMPLETE
import com.prilaren.videoretouch.bean.task.BaseTask.ProcessState.Companion.STATE_DOWNLOADED
import com.prilaren.videoretouch.bean.task.BaseTask.ProcessState.Companion.STATE_DOWNLOADING
import com.prilaren.videoretouch.bean.task.BaseTask.ProcessState.Companion.STATE_PROCESSED
import com.prilaren.videoretouch.bean.task.BaseTask.ProcessState.Companion.STATE_REPROCESS
import com.prilaren.videoretouch.bean.task.BaseTask.ProcessState.Companion.STATE_SUBMIT
import com.prilaren.videoretouch.bean.task.BaseTask.ProcessState.Companion.STATE_UPLOAD
import com.prilaren.videoretouch.server.bean.request.QueryTaskResultRequest
import com.prilaren.videoretouch.server.bean.request.RetouchSubmitTaskRequest
import com.prilaren.videoretouch.util.download.DownloadHelper
import com.prilaren.videoretouch.util.http.response.ResponseBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import network.repository.ServerTaskRepository
import model.RequestType
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipOutputStream
import kotlin.math.max

object RetouchManager {

    /**
     * Coroutines launched here run on the main dispatcher, so notifyTaskUpdate's progress report
     * runs on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Per-task observers; notifyTaskUpdate calls the matching entry and removes it once the task
     * is complete.
     */
    @JvmField
    val listeners = mutableMapOf<RetouchTask, TaskListener>()

    // 最后一次查询的任务id
    @Volatile
    var lastQueriedIds: String? = null

    /**
     * Read together with keepAliveTimer by startPolling; while either is unset, each startPolling
     * call launches LooperThread.INSTANCE.
     */
    @Volatile
    @JvmField
    var keepAliveStarted = false

    @Volatile
    @JvmField
    var keepAliveTimer: KeepAliveTimer? = null

    /**
     * Receives whatever reportProgress is given: a task id from notifyTaskUpdate, or -1 from
     * reportIdleProgress. It is a no-op until assigned.
     */
    var progressCallback: (Long) -> Unit = {}

    /**
     * Id of the last task passed to notifyTaskUpdate; it starts at -1, the same value
     * reportIdleProgress sends.
     */
    private val latestTaskId = MutableStateFlow(-1L)

    /**
     * Called by the poller with a batch of tasks; an empty batch does nothing.
     */
    private val resultPoller = ResultPoller { tasks ->
        if (tasks.isNotEmpty()) {
            // With no connection, every task in the batch is marked NETWORK_ERROR and no query is
            // sent.
            if (!NetworkUtils.isNetworkConnected(App.appContext)) {
                tasks.forEach { task ->
                    setTaskError(task, NETWORK_ERROR)
                }
            } else {
                // 过滤服务器已经完成的任务
                val runningTasks = arrayListOf<RetouchTask>()
                tasks.forEach {
                    // Only tasks at or below STATE_PROCESSED are queried; later ones are passed to
                    // setTaskError with NORMAL and left out.
                    if (it.processState <= STATE_PROCESSED) {
                        runningTasks.add(it)
                    } else {
                        setTaskError(it, NORMAL)
                    }
                }

                // 检查是否重复
                val taskIds = StringBuilder()
                // Builds the ids in batch order, separated by commas; for example, task ids 12 and
                // 15 give "12,15".
                runningTasks.forEachIndexed { index, retouchTask ->
                    if (index == 0) {
                        taskIds.append(retouchTask.taskId)
                    } else {
                        taskIds.append(',').append(retouchTask.taskId)
                    }
                }
                val ids = taskIds.toString()
                // If the id string equals the previous query's, this poll ends without a request;
                // any change in the set or the order sends a new one.
                if (ids == lastQueriedIds) {
                    return@ResultPoller
                }
                lastQueriedIds = ids

                // The handler gets both the running subset and the full batch.
                val syncTask = TaskResultHandler(runningTasks, tasks)

                // The query carries the ids, the account stored under gp_account (an empty string
                // when absent), and 0 as the third argument.
                val request = QueryTaskResultRequest(
                    ids,
                    GoogleAccountStore.mmkv.getString("gp_account", "") ?: "",
                    0
                )
                // The response is parsed by ResultCollector and forwarded to syncTask through
                // ResultForwarder.
                ServerTaskRepository(ServerRegistry.getConfig()).executeServerTask(
                    "https://api.example",
                    "/api/aigc/vidfix-vretouch/result",
                    FileReader.toJson(request),
                    null,
                    RequestType.UPLOAD_FILE,
                    callback = ApiCall(
                        ResultForwarder(syncTask),
                        ResultCollector()
                    )
                )
            }
        }
    }

    val counter = longArrayOf(0L)
    /**
     * Guards startPolling's check-then-start of LooperThread.
     */
    private val lock = Any()

    /**
     * Error code 0 is ignored completely. Any other code is stored on the task, which is also
     * marked unviewed and unlocked; then the project list is notified and g1_2 is posted to the
     * main thread.
     */
    fun setTaskError(task: RetouchTask, errorCode: Int) {
        when (errorCode) {
            0 -> {}
            else -> {
                task.errorCode = errorCode
                task.errorViewed = false
                task.locked = false
                RetouchProjectManager.notifyChanged()
                ThreadUtil.runOnMain(g1_2(task, 4))
            }
        }
    }

    /**
     * Returns early for tasks that are already downloading, cancelled, or failed for a non-network
     * reason, so a task with a network error can still retry the download here.
     */
    fun startDownload(task: RetouchTask) {
        if (task.downloading || task.hasErrorNotDueToNetwork() || task.cancel) {
            return
        }
        // Demo tasks fetch a bundled clip through FileCache instead of downloading resultUrl.
        if (task.isDemo) {
            // 模拟下载过程
            task.downloading = true
            updateProcessState(task, STATE_DOWNLOADING, true)
            // Clears downloading in both outcomes; a null path turns into NETWORK_ERROR.
            val callback: (String?) -> Unit = {
                task.downloading = false
                if (it != null) {
                    task.initResultVideoPath(it)
                    task.locked = false
                    updateProcessState(task, STATE_COMPLETE, true)
                } else {
                    setTaskError(task, NETWORK_ERROR)
                }
            }
            val now = System.currentTimeMillis()
            FileCache.fetchFile("res/demo/demo_result_new.mp4") { fetchPath ->
                val delay = max(0L, 5000L - (System.currentTimeMillis() - now))  // 至少需要5s时间
                if (delay <= 0) {
                    callback.invoke(fetchPath)
                } else {
                    ThreadUtil.runInBackground(DelayedCallback(delay, callback, fetchPath))
                }
            }
        } else {
            task.downloading = true
            updateProcessState(task, STATE_DOWNLOADING, true)
            val resultUrl = task.resultUrl
            val resultPath = FilePaths.tempFilePath("")
            // Single-element arrays let the listener update the shared progress and finished flag
            // from its callbacks.
            val downloadPercent = longArrayOf(0)
            val hasFinished = booleanArrayOf(false)
            // Handed to the listener; when called, it posts a ResumeTask for this task to the main
            // thread.
            val errorHandle = {
                ThreadUtil.runOnMain(ResumeTask(task, 3))
            }
            // resultPath is passed as both the first and the third download argument.
            DownloadHelper.getInstance().download(
                resultPath,
                resultUrl,
                resultPath,
                DownloadProgressListener(
                    hasFinished,
                    resultUrl,
                    downloadPercent,
                    task,
                    resultPath,
                    errorHandle
                )
            )
        }
    }

    /**
     * Re-enters the pipeline at the step that matches processState; cancelled tasks are left
     * untouched.
     */
    fun resumeTask(task: RetouchTask) {
        if (task.cancel) {
            return
        }
        // A locked, error-free task below STATE_DOWNLOADED is not restarted; its current state is
        // only re-published and synced.
        if (task.errorCode == NORMAL && task.locked && task.processState < STATE_DOWNLOADED) {
            updateProcessState(task, task.processState, true)
            return
        }
        // Tasks that need the server fail immediately with NETWORK_ERROR when offline.
        if (task.needServer() && !NetworkUtils.isNetworkConnected(App.appContext)) {
            setTaskError(task, NETWORK_ERROR)
            return
        }

        task.locked = true
        setTaskError(task, NORMAL)
        // A state outside 0..10 matches no branch, so the task stays locked with nothing started.
        when (task.processState) {
            0,
            1,
            -> {
                // States 0 and 1 run f1_2 on a background thread.
                ThreadUtil.runInBackground(f1_2(task, 2))
            }
            2 -> {
                zipAndUpload(task)
            }
            3 -> {
                // State 3 clears the previous upload URL and drops back to STATE_UPLOAD before
                // zipping again.
                task.uploadZipUrl = ""
                updateProcessState(task, STATE_UPLOAD, true)
                zipAndUpload(task)
            }
            4,
            5,
            -> {
                // States 4 and 5 get no per-task call; they are left to the shared poller.
                startPolling()
            }
            6,
            7,
            -> {
                startDownload(task)
            }
            8,
            9,
            -> {
                finishResult(task)
            }
            10 -> {
                updateProcessState(task, STATE_COMPLETE, true)
            }
        }
    }

    /**
     * Records task.id as the latest id and reports it from a main-dispatcher coroutine.
     * Dispatchers.Main queues that coroutine, so the listener call below runs first, on the
     * caller's thread.
     */
    fun notifyTaskUpdate(task: RetouchTask) {
        scope.launch {
            // 记录一下
            launch {
                var old: Long
                // The compare-and-set loop overwrites whatever value is current with task.id,
                // retrying if another update slips in between the read and the write. The report
                // then re-reads the value, which may already be a newer id.
                do {
                    old = latestTaskId.value
                } while (!latestTaskId.compareAndSet(old, task.id))
                // The recorded task's row follows its update while the history is shown.
                reportProgress(latestTaskId.value)
            }
        }
        val listener = listeners[task]
        listener?.onTaskChanged(task)
        // A completed task loses its listener, so later updates for it reach no listener.
        if (task.isComplete()) {
            listeners.remove(task)
        }
    }

    /**
     * A non-empty resultDebugPath becomes the result video and completes the task. Otherwise the
     * task moves to STATE_REPROCESS and TaskRunner's worker is started.
     */
    fun finishResult(task: RetouchTask) {
        if (task.resultDebugPath.isNotEmpty()) {
            task.initResultVideoPath(task.resultDebugPath)
            updateProcessState(task, STATE_COMPLETE, true)
        } else {
            updateProcessState(task, STATE_REPROCESS, true)
            TaskRunner.startWorker()
        }
    }

    /**
     * Clears the error code, then runs UiTask(task, 3) on a new thread.
     */
    fun startAsync(task: RetouchTask) {
        task.errorCode = NORMAL
        Thread(UiTask(task, 3)).start()
    }

    /**
     * Reaching STATE_COMPLETE also resets errorCode to NORMAL. With syncProjects, the task
     * replaces the list entry that has the same id (no match leaves the list unchanged) and the
     * list is notified. l1_2 is posted to the main thread in every case.
     */
    fun updateProcessState(task: RetouchTask, processState: Int, syncProjects: Boolean) {
        task.processState = processState
        if (task.processState == STATE_COMPLETE) {
            task.errorCode = NORMAL
        }
        if (syncProjects) {
            val idx = RetouchProjectManager.tasks.indexOfFirst { it.id == task.id }
            if (idx != -1) {
                RetouchProjectManager.tasks[idx] = task
            }
            RetouchProjectManager.notifyChanged()
        }
        ThreadUtil.runOnMain(l1_2(task, 3))
    }

    /**
     * Writes config.json with frameIndex, zips it together with the video, frame and mask into a
     * timestamped zip in the project dir, uploads the zip, and submits the resulting URL.
     */
    fun zipAndUpload(task: RetouchTask) {
        val zipPath =
            "${FilePaths.projectDirFor(task.id)}/${FilePaths.timestampFilename()}.zip"

        // Write the config into the project dir
        val config = RetouchConfig(task.frameIndex)

        val configPath = FilePaths.projectFilePath(task.id, "config.json")
        val configStr = FileReader.toJson(config)
        FileUtil.writeString(configStr, configPath)

        val filesToZip = arrayOf(task.videoPath, task.framePath, task.maskPath, configPath)

        var outputStream: ZipOutputStream? = null
        // Only FileNotFoundException ends the method with UPLOAD_FAILED; any other exception still
        // passes through the finally close and then propagates.
        try {
            outputStream = ZipOutputStream(FileOutputStream(zipPath))
            for (f in filesToZip) {
                FileUtil.zipFile(File(f), "", outputStream)
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            setTaskError(task, UPLOAD_FAILED)
            return
        } finally {
            try {
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // On success the URL is stored and the state moves to STATE_SUBMIT before the submit
        // request goes out. Code 1001 maps to UPLOAD_FAILED; any other code goes to setTaskError
        // unchanged, which ignores 0.
        val callback: (url: String, code: Int) -> Unit = { url, code ->
            when (code) {
                ResponseBase.SUCCESS.resultCode -> {
                    task.uploadZipUrl = url

                    updateProcessState(task, STATE_SUBMIT, true)

                    // A task cancelled during the upload keeps its URL and STATE_SUBMIT but is
                    // never submitted.
                    if (!task.cancel) {
                        val listener = SubmitTaskCallback(task)
                        val request = RetouchSubmitTaskRequest()
                        request.uid = GoogleAccountStore.mmkv.getString("gp_account", "") ?: ""
                        request.vipType = 0
                        request.zipUrl = task.uploadZipUrl
                        request.videoDuration = task.videoDuration
                        ServerTaskRepository(ServerRegistry.getConfig()).executeServerTask(
                            "https://api.example",
                            "/api/aigc/vidfix-vretouch/asubmit",
                            FileReader.toJson(request),
                            null,
                            RequestType.UPLOAD_FILE,
                            callback = ApiCall(
                                SubmitCallback(listener),
                                SubmitCollector()
                            )
                        )
                    }
                }
                1001 -> {
                    setTaskError(task, UPLOAD_FAILED)
                }
                else -> {
                    setTaskError(task, code)
                }
            }
        }
        // The same callback is given both to ProgressWrapper and directly to UploadRequest.
        val wrapper = ProgressWrapper(callback)
        RequestExecutor.execute(UploadRequest(wrapper, zipPath, callback), false)
    }

    /**
     * Counts down from Int.MAX_VALUE ms (about 24.8 days) with a tick every second. Each tick
     * restarts the poller thread if it is not running, and onFinish does nothing.
     */
    class KeepAliveTimer :
        CountDownTimer(Int.MAX_VALUE.toLong(), 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            val poller = resultPoller
            // Checked once without the lock so most ticks skip locking, and again under the
            // poller's lock before starting a thread.
            if (!poller.running) {
                synchronized(poller.lock) {
                    if (!poller.running) {
                        Thread(poller).start()
                    }
                }
            }
        }

        override fun onFinish() {
            // do nothing
        }
    }

    /**
     * Launches LooperThread.INSTANCE while keepAliveStarted is false or no timer is set, then
     * starts the poller unless it is already running.
     */
    fun startPolling() {
        if (!keepAliveStarted || keepAliveTimer == null) {
            synchronized(lock) {
                // Rechecked under lock after the unlocked test.
                if (!keepAliveStarted || keepAliveTimer == null) {
                    Thread(LooperThread.INSTANCE).start()
                }
            }
        }

        // Takes the poller's own lock, the same one KeepAliveTimer ticks take before starting it.
        synchronized(resultPoller.lock) {
            if (!resultPoller.running) {
                Thread(resultPoller).start()
            }
        }
    }

    fun reportProgress(percent: Long) {
        progressCallback(percent)
    }

    /**
     * 没有活动任务了
     */
    @JvmStatic
    fun reportIdleProgress() {
        // -1 matches latestTaskId's initial value.
        reportProgress(-1)
    }

    /**
     * Observers stored in listeners; notifyTaskUpdate calls onTaskChanged on the caller's thread.
     */
    interface TaskListener {
        fun onTaskChanged(task: RetouchTask)
    }
}
