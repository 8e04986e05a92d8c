package task

import app.config.ConfigManager
import app.config.copyAssetsConfigToStorage
import app.util.KeyValueStore
import kotlinx.coroutines.launch

/**
 * Start-up preload of the online config: the bundled config is first copied to the two config
 * directories (the copy then downloads the version config); once copied, only the download runs.
 */
object PreloadTask : Runnable {
    override fun run() {
        if (!KeyValueStore.getInstance().getBoolean("asset_data_copied")) {
            // copying is raised before the launch, so it is already true while the copy runs
            // asynchronously.
            ConfigManager.copying = true
            ConfigManager.settings.launch { copyAssetsConfigToStorage() }
        } else {
            ConfigManager.downloadVersionConfig()
        }
    }
}
