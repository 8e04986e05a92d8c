/*
 * Lays out the app's files under the internal files directory: a cache tree and a project tree
 * whose directories are created on first use, plus helpers that derive per-project, per-version
 * and timestamped file paths. Each path helper creates the parent directories before returning, so
 * callers can write to the result at once.
 */
package app.data

import app.media.FileUtil
import com.prilaren.videoretouch.App
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

object FilePaths {

    private val filesDir: File = App.contextHolder.appContext.filesDir

    /**
     * This directory is created as soon as the object loads, and it lives inside filesDir rather
     * than the platform cache directory.
     */
    private val cacheDir = File("$filesDir/cache").also { it.mkdirs() }
    private val filesPeltaRexDir by lazy { File("$filesDir/peltarex").also { it.mkdirs() } }
    val projectDir by lazy { File("$filesPeltaRexDir/project").also { it.mkdirs() } }
    private val modelDir by lazy { File("$filesDir/model").also { it.mkdirs() } }
    val cachePeltaRexDir by lazy { File("$cacheDir/peltarex").also { it.mkdirs() } }
    val importCacheDir by lazy { File("$cacheDir/import_cache").also { it.mkdirs() } }
    val cutoutDir by lazy { File("$cacheDir/cutout").also { it.mkdirs() } }

    /**
     * The first access creates the config file if it is missing and then yields its path string.
     */
    val peltaRexProjectsFile by lazy {
        val path = "$filesPeltaRexDir/config/peltaRexProjects.json"
        FileUtil.ensureFile(File(path))
        path
    }

    private val timestampFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT)

    fun thumbnailPath(projectId: Long, index: Int, isThumb: Boolean): String {
        // Gives e.g. ".../peltarex/42/3_thumb.png" for project 42, index 3, isThumb true.
        return "${ensureDir(File(cacheDirFor(projectId).toString()))}/$index${if (isThumb) "_thumb" else ""}.png"
    }

    /**
     * Adds a version level: for example, project 42, version 7, index 3 and no thumb gives
     * .../peltarex/42/7/3.png.
     */
    fun thumbnailPathForId(projectId: Long, versionId: Long, index: Int, isThumb: Boolean): String {
        return "${ensureDir(File("${cacheDirFor(projectId)}/$versionId"))}/$index${if (isThumb) "_thumb" else ""}.png"
    }

    fun projectFilePath(projectId: Long, filename: String): String {
        return "${projectDirFor(projectId)}/$filename"
    }

    fun projectDirFor(projectId: Long): File =
        File("$projectDir/$projectId").also { it.mkdirs() }

    fun deleteProjectFiles(projectId: Long) {
        FileUtil.deleteFolder("$projectDir/$projectId")
    }

    fun newPngPath(): String {
        return "${cachePeltaRexDir.absolutePath}/${timestampFilename()}.png"
    }

    /**
     * The extension is appended as given, so it must include its dot; two calls within the same
     * millisecond return the same path.
     */
    fun tempFilePath(extension: String): String {
        return "${cachePeltaRexDir.absolutePath}/${timestampFilename()}$extension"
    }

    fun cacheDirFor(projectId: Long): File =
        File("$cachePeltaRexDir/$projectId").also { it.mkdirs() }

    private fun ensureDir(dir: File): String {
        dir.mkdirs()
        return dir.path
    }

    fun timestampFilename(): String =
        System.currentTimeMillis().toString()
}
