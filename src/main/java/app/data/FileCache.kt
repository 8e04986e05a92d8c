/*
 * Keeps resource files under a cache directory and fetches missing ones, reporting through small
 * callback objects. fetchFile answers at once with the local path when the file exists, otherwise
 * it hands a ResourceFetchTask to ThreadUtil.runInBackground. preloadPaths walks an array one
 * index at a time, with NullCheckCallback and CacheChainCallback linking each fetch result to the
 * next step.
 */
package app.data

import app.media.ThreadUtil
import com.prilaren.videoretouch.App
import java.io.File

object FileCache {
    val cacheDir = (App.appContext
        .getExternalFilesDir("")
        ?: App.appContext.filesDir)
        .also { it.mkdirs() }

    // Fetches missing files one by one; reports false as soon as one fetch fails.
    fun preloadPaths(files: Array<String>, index: Int = 0, callback: (Boolean) -> Unit) {
        // Every file is rechecked at each step, so once all exist the chain reports true even if
        // index is still below files.size.
        val tryFetch = !files.all { File(resolvePath(it)).exists() }
        if (tryFetch && index < files.size) {
            fetchFile(files[index], NullCheckCallback(CacheChainCallback(files, index, callback)))
        } else {
            callback(true)
        }
    }

    fun preloadAll(files: Array<String>, callback: (Boolean) -> Unit) {
        preloadPaths(files, callback = callback)
    }

    fun preload(path: String) {
        fetchFile(path, NullCheckCallback(NoopBooleanCallback))
    }

    /**
     * For "a/b.mp4" this gives "<cacheDir>/a/b.mp4", and the same path is used both for the
     * existence check and as the fetch target.
     */
    fun resolvePath(path: String): String {
        return "$cacheDir/$path"
    }

    fun fetchFile(path: String, callback: (String?) -> Unit) {
        val localPath = resolvePath(path)
        if (File(localPath).exists()) {
            callback(localPath)
            return
        }
        ThreadUtil.runInBackground(Runnable(ResourceFetchTask(path, localPath, callback)))
    }

    fun runOnMain(callback: () -> Unit) {
        ThreadUtil.runOnMain(Runnable(callback))
    }
}
