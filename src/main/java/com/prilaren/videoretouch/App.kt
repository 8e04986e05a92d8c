/*
 * Bootstraps the application process: onCreate fills two static context holders, then runs each
 * SDK and subsystem setup in a fixed order on the main thread, and finally queues a flag-setting
 * action and a preload task on TaskRunner. The CDN setup picks server URLs from saved values, a
 * name match or the region. The ad setups initialize mobile ads and start an app-open ad load. The
 * installer setup decides through PeltaRexState whether a feature is on, from install version, a
 * saved override and a region list.
 */
package com.prilaren.videoretouch

import adpool.AdPool
import adpreload.AdPreloader
import adpreload.PreloadCallback
import app.data.PeltaRexState
import app.data.AppStatePrefs
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import androidx.activity.a0_2
import base.AppContext
import cdn.CdnManager
import cdn.CdnServer
import cdn.CdnServerList
import cdn.CdnServerListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.prilaren.feedback.message.FeedbackConfig
import com.prilaren.utils.EncryptShaderUtil
import com.tencent.mmkv.MMKV
import common.VersionConfig
import app.config.ConfigManager
import app.config.ConfigPaths
import install.InstallInfo
import java.io.File
import java.lang.reflect.Method
import java.util.Locale
import app.json.FileJsonAdapter
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import listener.AdEventListener
import math.MathUtil
import org.litepal.LitePal
import app.popup.ActivityTracker
import app.popup.PopupHelper
import region.RegionUtil
import app.shader.ShaderConfigLoader
import app.state.AppState
import task.PreloadTask
import app.versionlog.DebugVersionController
import crashreport.CrashReporter
import utils.FileUtil
import utils.TaskRunner
import version.VersionType

class App : Application() {

    companion object {
        /**
         * Set at the start of onCreate; reading it, or any accessor below, earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appContext: Context

        /**
         * Stays false until AppInitAction runs, which onCreate queues only after all its
         * synchronous setup.
         */
        @JvmField
        var appInitialized = false

        /** The companion itself: callers reach the app context through it under these names. */
        @JvmField
        val companion: Companion = this
        val contextHolder: Companion get() = this

        /**
         * Every accessor from here down returns the same appContext.
         */
        val instance: Context get() = appContext
        val globalContext: Context get() = appContext

        fun get(): Context = appContext

        fun getContext(): Context = appContext
    }

    override fun onCreate() {
        super.onCreate()
        // Both holders are filled first because the setups below read AppContext.app, and
        // initInstaller reads appContext.
        appContext = this
        AppContext.app = this
        EncryptShaderUtil.instance.init(this)
        // The loader runs on its own thread, in parallel with the remaining steps, so later steps
        // cannot count on it having finished.
        Thread(ShaderConfigLoader()).start()
        MathUtil.init(AppContext.app) //注册工具类的常用上下文
        initCdn()
        initAdSDK()
        initActiveAd()
        initFeedbackConfig()
        initDatabase()
        initUtil()
        initInstaller()
        // Billing: the repository creates the client; once connected, purchases are restored and prices queried.
        app.data.BillingManager.Holder.INSTANCE
        app.task.CallbackRunnable(app.billing.BillingManager.InstanceHolder.INSTANCE, 1).run()

        // Queued after every init call above has returned, so appInitialized never turns true
        // before them.
        TaskRunner.run(Runnable { AppInitAction.invoke() })
        TaskRunner.run(PreloadTask)
    }

    /**
     * Links a new server list to the CDN manager, chooses server URLs and starts update checks.
     * When both configured names are empty, it only logs an error and leaves the manager
     * unconfigured.
     */
    private fun initCdn() {
        val cdnManager = CdnManager.getInstance()
        var serverName = ""
        val serverList = CdnServerList()
        cdnManager.serverList = serverList
        serverList.listener = CdnServerListener(cdnManager)
        if (TextUtils.isEmpty("your_cdn_app_name") && TextUtils.isEmpty("")) {
            Log.e(
                cdnManager.tag,
                "CDN\u8d44\u6e90\u670d\u52a1\u5668\u6240\u9700\u7684gzyName\u6ca1\u6709\u914d\u7f6e\uff0c\u8bf7\u68c0\u67e5\uff01\u5982\u679c\u786e\u5b9e\u4e0d\u9700\u8981\uff0c\u8bf7\u5ffd\u7565\u3002"
            )
        } else {
            cdnManager.isDomestic = RegionUtil.isDomesticLanguage() || RegionUtil.isDomesticRegion()
            cdnManager.otherName = "".split(".")[0]
            // Only the part before the first dot is kept, e.g. "a.b" becomes "a".
            cdnManager.gzyName = "your_cdn_app_name".split(".")[0]
            val sharedPreferences = AppContext.app.getSharedPreferences("cdn_sp_file", 0)
            val dispatchUrl = sharedPreferences?.getString("online_dispatch_url", null)
            val sharedPreferences1 = AppContext.app.getSharedPreferences("cdn_sp_file", 0)
            val srcUrl = sharedPreferences1?.getString("online_src_url", null)
            // Saved URLs are used only when both are present; if either is missing, a server is
            // picked by name instead.
            if (TextUtils.isEmpty(dispatchUrl) || TextUtils.isEmpty(srcUrl)) {
                if (TextUtils.isEmpty("")) {
                    serverName = "gzy"
                }
                var selected: CdnServer? = null
                // Takes the first server whose name equals serverName; with no match, the region
                // decides below.
                for (server in serverList.getServers()) {
                    if (serverName == server.name) {
                        selected = server
                        break
                    }
                }
                if (selected == null) {
                    //没有匹配的服务器时按地区选择默认服务器
                    selected = if (RegionUtil.isDomesticRegion() || RegionUtil.isDomesticLanguage()) {
                        CdnServer.DOMESTIC
                    } else {
                        CdnServer.OVERSEAS
                    }
                }
                cdnManager.selectServer(selected)
            } else {
                cdnManager.setServerUrls(dispatchUrl, srcUrl)
            }
            // Saved versions are loaded before any update check starts; checkUpdate(true) is
            // paired with gzyName and checkUpdate(false) with otherName.
            if (!TextUtils.isEmpty(cdnManager.gzyName)) {
                cdnManager.selfVersion = cdnManager.loadSavedVersion("saved_self_v.json")
            }
            if (!TextUtils.isEmpty(cdnManager.otherName)) {
                cdnManager.otherVersion = cdnManager.loadSavedVersion("saved_other_v.json")
            }
            if (!TextUtils.isEmpty(cdnManager.gzyName)) {
                cdnManager.checkUpdate(true)
            }
            if (!TextUtils.isEmpty(cdnManager.otherName)) {
                cdnManager.checkUpdate(false)
            }
        }
    }

    /**
     * Context and listener are stored on AppState before MobileAds starts and the pool preloads. A
     * preload failure is printed and swallowed, and the finally block marks AppState initialized
     * either way.
     */
    private fun initAdSDK() {
        val context = AppContext.app
        AppState.instance.context = context
        AppState.instance.listener = AdEventListener()
        MobileAds.initialize(context)
        try {
            AdPool.preload(AppState.instance.context)
        } catch (e2: Exception) {
            e2.printStackTrace()
        } finally {
            AppState.instance.initialized = true
        }
    }

    /**
     * Creates the preloader singleton on first use, then starts an asynchronous app-open ad load
     * whose result goes to PreloadCallback; context and unit id must be set before the load reads
     * them.
     */
    private fun initActiveAd() {
        if (AdPreloader.instance == null) {
            AdPreloader.instance = AdPreloader()
        }
        val adPreloader = AdPreloader.instance
        adPreloader.context = this
        adPreloader.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        val adRequest = AdRequest.Builder().build()
        AppOpenAd.load(adPreloader.context, adPreloader.adUnitId, adRequest, PreloadCallback(adPreloader))

        VersionConfig.versionType = VersionType.VERSION_GP
    }

    private fun initFeedbackConfig() {
        val config = FeedbackConfig.ConfigHolder.instance
        config.appId = "com.example.app"
        // Stays "1.0" only when the package lookup throws.
        var version: String? = "1.0"
        try {
            val packageManager = AppContext.app.packageManager
            val packageInfo =
                packageManager.getPackageInfo(AppContext.app.packageName, 0)
            version = packageInfo.versionName
        } catch (ignore: PackageManager.NameNotFoundException) {
        }
        var osVer = Build.VERSION.RELEASE
        val isHarmonyOs: Boolean
        // Detected by reflection; any failure, such as a missing class or method, means false.
        isHarmonyOs = try {
            val cls = Class.forName("com.huawei.system.BuildEx")
            val `object` = cls.getMethod("getOsBrand").invoke(cls)
            "Harmony".equals(`object`.toString(), ignoreCase = true)
        } catch (t: Throwable) {
            false
        }
        if (isHarmonyOs) {
            var osVersion: String?
            try {
                val cls = Class.forName("android.os.SystemProperties")
                val method: Method =
                    cls.getDeclaredMethod("get", String::class.java)
                osVersion = method.invoke(cls, "hw_sc.build.platform.version") as String?
                if (TextUtils.isEmpty(osVersion)) osVersion = ""
            } catch (t: Throwable) {
                t.printStackTrace()
                osVersion = ""
            }
            // E.g. platform version "3.0.0" and release "12" give "Harmony 3.0.0 (12)".
            if (!TextUtils.isEmpty(osVersion)) {
                osVer = "Harmony $osVersion ($osVer)"
            }
        }
        config.info = HashMap<String, String>(5)
        config.info.put("device", Build.MODEL)
        config.info.put("osVer", osVer)
        config.info.put("osLang", Locale.getDefault().language)
        config.info.put("appVer", version)
        config.info.put("extend", "")
    }

    private fun initDatabase() {
        try {
            LitePal.initialize(AppContext.app)
            // Opens the database right after initialization; any exception is printed and startup
            // continues.
            LitePal.getDatabase()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initUtil() {
        DebugVersionController.SingletonHolder.instance.debugMode = false
        CrashReporter.getInstance().init(this)
        a0_2.t = false
    }

    /**
     * MMKV must be initialized before AppStatePrefs reads from it below. The feature is enabled
     * when the install version is below 3; otherwise a saved cannotLimit flag disables it;
     * otherwise it is enabled only if the region code is in the loaded list.
     */
    private fun initInstaller() {
        MMKV.initialize(this)

        MMKV.initialize(this)
        //根据地区决定是否开启AI消除
        if (InstallInfo.getInstallVersion(appContext) < 3) {
            PeltaRexState.setPeltaRexEnabled(true)
        } else {
            if (AppStatePrefs.prefs.getBoolean("cannotLimit", false)) {
                PeltaRexState.setPeltaRexEnabled(false)
            } else {
                val configPath = ConfigPaths.activeFilePath("config/region_limit_config.json")
                // The active config file is read only when it exists and ConfigManager is not
                // copying; otherwise the bundled file is opened.
                val configText: String? = if (!ConfigManager.copying && File(configPath).exists()) {
                    EncryptShaderUtil.instance.getShaderFromFullPath(configPath)
                } else {
                    FileUtil.openFile("config/region_limit_config.json")
                }
                // Any parse failure, including a null configText reaching !!, falls back to
                // parsing the bundled file, whose own parse error propagates.
                val list: List<String> = try {
                    Json.decodeFromString(ListSerializer(String.serializer()), configText!!)
                } catch (e: Exception) {
                    Json.decodeFromString(
                        ListSerializer(String.serializer()),
                        FileUtil.openFile("config/region_limit_config.json")
                    )
                }
                val prefs = AppStatePrefs.prefs
                // A cached region code wins; then the SIM country, then the default locale's
                // country. Only the locale value is written to the cache.
                var regionCode: String? = prefs.mmkv.getString("limitRegionCode", null)
                if (regionCode == null || regionCode.length == 0) {
                    var simCountryIso: String? = null
                    val telephonyManager = appContext.getSystemService(
                        Context.TELEPHONY_SERVICE) as TelephonyManager?
                    if (telephonyManager != null) {
                        // E.g. a SIM country of "US" becomes "us" before the list lookup, which is
                        // an exact match.
                        simCountryIso = telephonyManager.simCountryIso
                        if (simCountryIso != null) {
                            simCountryIso = simCountryIso.lowercase(Locale.US)
                        }
                    }
                    regionCode = simCountryIso?.lowercase(Locale.ROOT)
                    if (regionCode == null || regionCode.length == 0) {
                        val countryCode =
                            Locale.getDefault().country?.lowercase(Locale.ROOT)
                        if (countryCode != null && countryCode.length > 0) {
                            prefs.mmkv.putString("limitRegionCode", countryCode)
                        }
                        regionCode = countryCode
                    }
                }
                val enable: Boolean = list.contains(regionCode ?: "")
                PeltaRexState.setPeltaRexEnabled(enable)
            }
        }

        val fileJsonAdapter = FileJsonAdapter.INSTANCE

        // Runs after every branch of the feature decision above.
        registerActivityLifecycleCallbacks(ActivityTracker())

        PopupHelper.sharedConfig = fileJsonAdapter
    }
}
