/*
 * Runs one fetch of a relative path into its local cache path. It first checks whether the asset
 * listing of the path's directory contains the file name. If it does, the asset is read whole,
 * written to localPath, and localPath is then posted to the callback through FileCache.runOnMain.
 * Otherwise the download helper is given localPath, the URL resolved from relPath and a
 * DownloadProgressListener bound to the same callback and path.
 */
package app.data

import android.text.TextUtils
import android.util.Log
import app.adconfig.ErrorReporter
import app.media.AssetTextReader
import app.media.FileUtil
import com.prilaren.videoretouch.App
import com.prilaren.videoretouch.util.download.DownloadHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

// Copies the file from the bundled assets when present, otherwise downloads it.
internal class ResourceFetchTask(
    private val relPath: String,
    private val localPath: String,
    private val callback: (String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        val assets = AssetTextReader.assets
        // For "a/b.mp4", dirName is "a" and fileName is "b.mp4"; a bare name gives a null parent,
        // which is passed to assets.list as is.
        val file = File(relPath)
        val dirName = file.parent
        val fileName = file.name

        // An empty file name or any exception while listing counts as not found, so that path goes
        // to the download branch.
        val found = try {
            !TextUtils.isEmpty(fileName) &&
                assets.list(dirName)?.any { it.contentEquals(fileName) } == true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

        if (found) {
            var inputStream: InputStream? = null
            var outputStream: FileOutputStream? = null
            try {
                inputStream = App.globalContext.resources.assets.open(relPath)
                val buffer = ByteArray(inputStream.available())
                inputStream.read(buffer)
                inputStream.close()
                FileUtil.ensureFile(File(localPath))
                outputStream = FileOutputStream(File(localPath))
                outputStream.write(buffer)
                outputStream.close()
            } catch (e: Exception) {
                // A failed copy is only logged and the streams closed; the callback below still
                // receives localPath.
                Log.e("FileUtil", "copyAssetFile: ", e)
                try {
                    inputStream?.close()
                    outputStream?.close()
                } catch (e: IOException) {
                    Log.e("FileUtil", "关闭流失败")
                }
            }
            FileCache.runOnMain(InvokeWithValue(callback, localPath))
        } else {
            // The resolved URL is asserted non-null, so a null from resolveUrl throws
            // NullPointerException out of invoke.
            DownloadHelper.getInstance().download(localPath, ErrorReporter.getInstance().resolveUrl(relPath)!!,
                localPath, DownloadProgressListener(callback, localPath))
        }
    }
}
