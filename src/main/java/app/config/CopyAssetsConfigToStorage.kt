/*
 * Copies the bundled config asset directory into both A and B in parallel through async in the
 * receiving scope. Only when both copies report success does it clear ConfigManager.copying, set
 * asset_data_copied and start the version download, all on the main dispatcher.
 */
package app.config

import app.media.FileUtil
import app.util.KeyValueStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import com.prilaren.videoretouch.App

/**
 * 把内置的 config 资源复制到可写目录 files/config_A 与 files/config_B，
 * 两者都成功后标记已复制并下载版本配置
 */
suspend fun CoroutineScope.copyAssetsConfigToStorage() {
    val copyToA = async {
        val context = App.appContext
        val path = "config"
        val targetPath = ConfigPaths.getConfigDirA()
        FileUtil.copyAssetDir(context, path, targetPath)
    }
    val copyToB = async {
        val context = App.appContext
        val path = "config"
        val targetPath = ConfigPaths.getConfigDirB()
        FileUtil.copyAssetDir(context, path, targetPath)
    }

    // A is awaited first; if it fails, the function returns without awaiting B, leaving copying
    // set.
    val ra = copyToA.await()
    if (!ra) return

    val rb = copyToB.await()
    if (!rb) return

    // Switches to Main so the flags and download start there.
    withContext(Dispatchers.Main) {
        ConfigManager.copying = false
        KeyValueStore.getInstance().mmkv?.f("asset_data_copied", true)
        // 下载线上版本配置
        ConfigManager.downloadVersionConfig()
    }
}
