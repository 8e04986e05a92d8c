/*
 * Keeps the in-memory projects and their tasks as two parallel lists, newest first, changed
 * together under this object's lock by addProject and cancelProject. Ids come from nextId, which
 * starts at the current time in milliseconds and steps upward past any id already handed out or
 * held by a task. Each change calls notifyChanged to queue background work and posts a runnable to
 * the main thread.
 */
package app.notice

import app.data.AppStatePrefs
import app.data.FilePaths
import app.media.ThreadUtil
import com.prilaren.videoretouch.bean.project.RetouchProject
import com.prilaren.videoretouch.bean.task.RetouchTask
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

object RetouchProjectManager {
    var projects = ArrayList<RetouchProject>()
    var tasks = ArrayList<RetouchTask>()
    var cacheDir: String = FilePaths.peltaRexProjectsFile

    init {
        ThreadUtil.runInBackground(androidx.emoji2.text.l_2(null, 2))
    }

    var usedIds = ArrayList<Long>()

    /** The list the loader read from the projects file, kept until Main takes it to resume its unfinished tasks. */
    val loaded = MutableStateFlow<List<RetouchProject>?>(null)

    /**
     * Suspends until loaded is non-null, then returns the list and resets loaded, so a later
     * caller waits for the next list.
     */
    suspend fun takeLoaded(): List<RetouchProject> = loaded.filterNotNull().first().also { loaded.value = null }

    @JvmStatic
    fun createProject(): RetouchProject {
        val id = nextId()
        return synchronized(this) {
            RetouchProject(RetouchTask(id))
        }
    }

    @Synchronized
    fun addProject(p: RetouchProject) {
        AppStatePrefs.prefs.putBoolean("cannotLimit", true)
        // A project whose task id is already listed is not added again, but notifyChanged still
        // runs.
        if (findTask(p.task.id) == null) {
            projects.add(0, p)
            tasks.add(0, p.task)
        }
        notifyChanged()
        ThreadUtil.runOnMain(ChannelWarmup.INSTANCE)
    }

    @Synchronized
    fun cancelProject(id: Long) {
        val iter = projects.iterator()
        while (iter.hasNext()) {
            val p = iter.next()
            // Only the first match is removed; its task is flagged cancelled before leaving both
            // lists.
            if (p.id == id) {
                p.task.cancel = true
                tasks.remove(p.task)
                iter.remove()
                break
            }
        }
        notifyChanged()
        ThreadUtil.runOnMain(FreeChannelWarmup.INSTANCE)
        // The cleanup is queued with the id even when no project matched.
        ThreadUtil.runInBackground(CacheCleaner(id))
    }

    fun findTask(id: Long): RetouchTask? {
        for (i in tasks.indices) {
            if (tasks[i].id == id) {
                return tasks[i]
            }
        }
        return null
    }

    // Time-based id, bumped until it is neither handed out before nor used by a task
    @Synchronized
    fun nextId(): Long {
        // Example: with time 1000, 1000 in usedIds and a task holding 1001, the loop returns 1002
        // and records it; usedIds only grows.
        var id = System.currentTimeMillis()
        while (true) {
            var flag = usedIds.contains(id)
            if (!flag) {
                val iter = tasks.iterator()
                while (iter.hasNext()) {
                    if (iter.next().id == id) {
                        flag = true
                        break
                    }
                }
            }
            if (!flag) {
                usedIds.add(id)
                return id
            }
            id++
        }
    }

    fun notifyChanged() {
        ThreadUtil.runInBackground(AtomicStringWriter.INSTANCE)
    }
}
