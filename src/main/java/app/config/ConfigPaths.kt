/*
 * Resolves config paths across two directories under filesDir, config_A and config_B. The
 * KeyValueStore flag config_b_active decides which directory is active for reading; the other is
 * inactive and receives downloads. For example, with the flag true,
 * activeFilePath("config/x.json") gives filesDir/config_B/config/x.json and inactiveFilePath gives
 * the config_A path.
 */
package app.config

import app.util.KeyValueStore
import com.prilaren.videoretouch.App
import java.io.File

// 配置文件 A/B 目录路径
object ConfigPaths {
    const val KEY_CONFIG = "config.json"


    @JvmStatic
    fun activeFilePath(filePath: String): String {
        return if (KeyValueStore.getInstance().getBoolean("config_b_active")) {
            // 读B目录
            getConfigDirB()  + "/" + filePath
        } else {
            getConfigDirA() + "/" + filePath
        }
    }

    @JvmStatic
    fun inactiveFilePath(filePath: String): String {
        return if (KeyValueStore.getInstance().getBoolean("config_b_active")) {
            // 写A目录
            getConfigDirA()  + "/" + filePath
        } else {
            getConfigDirB() + "/" + filePath
        }
    }

    /**
     * Asset备份复制目录路径
     */
    private var dirA: File? = null
    @JvmStatic
    fun getConfigDirA(): String {
        // The File is cached, but existence is checked on every call, so a deleted directory is
        // recreated; mkdir makes only this last level.
        if (dirA == null) {
            dirA = File(App.appContext.filesDir, "config_A")
        }
        if (!dirA!!.exists()) {
            dirA!!.mkdir()
        }
        return dirA!!.path
    }

    /**
     * 镜像复制目录路径
     */
    private var dirB: File? = null
    @JvmStatic
    fun getConfigDirB(): String {
        // Same lazy caching and recreate rule as the A directory.
        if (dirB == null) {
            dirB = File(App.appContext.filesDir, "config_B")
        }
        if (!dirB!!.exists()) {
            dirB!!.mkdir()
        }
        return dirB!!.path
    }

}
