package server

import android.content.pm.PackageManager
import com.prilaren.videoretouch.App
import network.model.RepoConfig

/**
 * The one config every server request of the app is built with.
 */
object ServerRegistry {

    /**
     * The config is built once on first use, and later changes to the package are not seen.
     */
    private val repoConfig: RepoConfig by lazy {
        var versionName = "1.0"
        var versionCode = 1
        // If the package is not found or versionName is null, the defaults 1.0 and 1 are kept.
        try {
            val info = App.appContext.packageManager.getPackageInfo(App.appContext.packageName, 0)
            versionName = info.versionName ?: versionName
            versionCode = info.versionCode
        } catch (ignore: PackageManager.NameNotFoundException) {
        }
        // The service's own keys are not in the source; these are the client's stand-in values.
        RepoConfig(
            "https://auth.example",
            "vretouch",
            1,
            App.appContext.packageName,
            versionName,
            versionCode,
            "c2VydmVyLWtleQ==",
            "c2VydmVyLXNhbHQ="
        )
    }

    @JvmStatic
    fun getConfig(): RepoConfig = repoConfig
}
