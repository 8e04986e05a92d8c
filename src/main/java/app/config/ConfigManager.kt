/*
 * Coordinates the A/B config directories. The copying flag makes readers here and in ConfigLoader
 * use assets while copyAssetsConfigToStorage runs, and that function clears it. loadVersionMap
 * parses the version JSON from disk or assets. downloadVersionConfig fetches a new version file
 * into the inactive directory once assets are copied. reloadOnChange reloads Config when
 * config.json is in the given set.
 */
package app.config

import app.adconfig.ErrorReporter
import app.media.AssetTextReader
import json.FileReader
import app.media.FileUtil
import app.util.KeyValueStore
import com.prilaren.videoretouch.util.download.DownloadHelper
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 配置管理：配置文件存放在 A/B 两个目录中，一个为当前使用目录，另一个用于写入新下载的文件
 */
object ConfigManager {

    var settings: CoroutineScope = MainScope()
    /**
     * Stays true until both asset copies succeed; while true, local files are skipped.
     */
    var copying: Boolean = false

    fun loadVersionMap(isEncrypted: Boolean): Map<String?, Int?>? {
        val fileName = "config/config_version.json"
        var socket: String? = null

        // 需要解压复制之后才能访问目录
        val path = if (isEncrypted) ConfigPaths.activeFilePath(fileName) else ConfigPaths.inactiveFilePath(fileName)
        // isEncrypted true reads the active directory and false reads the inactive one; either way
        // the asset is used while copying.
        if (File(path).exists() && !copying) {
            // 文件存在
            socket = FileUtil.readFileText(path)
        } else {
            // 文件不存在或正在复制时读 asset
            val inputStream: InputStream? = try {
                AssetTextReader.assets.open(fileName)
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
            // Lines are appended without separators, so line breaks are dropped from the text.
            socket = inputStream?.let { stream ->
                val builder = StringBuilder()
                var reader: BufferedReader? = null
                try {
                    reader = BufferedReader(InputStreamReader(stream))
                    while (true) {
                        val line = reader.readLine() ?: break
                        builder.append(line)
                    }
                    builder.toString()
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                } finally {
                    try {
                        reader?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // If the asset cannot be opened or read, the text is null and !! throws; empty text
        // returns null.
        if (socket!!.isNotEmpty()) {
            val map = FileReader.parse(socket, HashMap::class.java, String::class.java, Int::class.javaPrimitiveType) as Map<String?, Int?>?
            return map
        }
        return null
    }

    fun downloadVersionConfig() {
        // The flag is set by copyAssetsConfigToStorage after both directories are filled.
        if (!KeyValueStore.getInstance().getBoolean("asset_data_copied")) {
            // 内置资源复制到本地目录之前不下载
            return
        }
        val fileName = "config/config_version.json"
        val url = ErrorReporter.getInstance().resolveUrl(fileName)
        // The file is written next to the target with a _servertemp suffix in the inactive
        // directory, and ConfigSyncListener receives the result.
        val tempFilePath = ConfigPaths.inactiveFilePath("${fileName}_servertemp")
        DownloadHelper.getInstance().download(tempFilePath, url!!, tempFilePath, ConfigSyncListener(tempFilePath))
    }

    fun reloadOnChange(fileList: Set<String>) {
        for (name in fileList) {
            // Only config.json triggers a reload; every other name in the set is ignored.
            if (name == "config/config.json") {
                // 配置更新
                ConfigLoader.loadConfig()
            }
        }
    }
}
