/*
 * Loads two JSON configs: a map of rating flags and the main Config. Each read prefers the copy in
 * the active A/B directory and falls back to the bundled asset when ConfigManager.copying is set,
 * when the file is missing, or when parsing fails. The rating map is cached after the first read.
 * loadConfig parses again on every call and replaces config, and ConfigManager.reloadOnChange
 * calls it when config.json is in the changed set.
 */
package app.config

import com.prilaren.utils.EncryptShaderUtil
import com.prilaren.videoretouch.bean.Config
import java.io.File
import app.media.AssetTextReader
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

object ConfigLoader {

    var config: Config? = null
    private var rateStarConfig: Map<String, Boolean>? = null

    /**
     * 获取评分配置，本地文件解析失败时改用 asset 中的文件
     */
    fun getRateStarConfig(): Map<String, Boolean> {
        // The map is filled once only, so later calls return the same map even if the file changes
        // on disk.
        if (rateStarConfig == null) {
            val fileName ="config/rate_star_config.json"
            val path = ConfigPaths.activeFilePath(fileName)
            // While ConfigManager.copying is true, the local file is ignored and the asset is
            // read, even if the file exists.
            val socket: String? = if (!ConfigManager.copying && File(path).exists()) {
                EncryptShaderUtil.instance.getShaderFromFullPath(path)
            } else {
                AssetTextReader.readAsset(fileName)
            }
            rateStarConfig = try {
                // A null text makes !! throw NullPointerException, which the catch also handles,
                // so a null read falls back to the asset as well.
                Json.decodeFromString<Map<String, Boolean>>(socket!!)
            } catch (e: Exception) {
                // This asset parse is not guarded, so an asset that fails to parse throws out of
                // the method.
                Json.decodeFromString<Map<String, Boolean>>(AssetTextReader.readAsset(fileName))
            }
        }

        return rateStarConfig!!
    }

    /**
     * 读取配置文件
     */
    fun loadConfig() {
        val fileName = ConfigPaths.KEY_CONFIG
        val path = ConfigPaths.activeFilePath("config/$fileName")
        val socket: String? = if (!ConfigManager.copying && File(path).exists()) {
            EncryptShaderUtil.instance.getShaderFromFullPath(path)
        } else {
            AssetTextReader.readAsset("config/$fileName")
        }
        config = try {
            Json.decodeFromString<Config>(socket!!)
        } catch (e: Exception) {
            Json.decodeFromString<Config>(AssetTextReader.readAsset("config/$fileName"))
        }
    }

}
