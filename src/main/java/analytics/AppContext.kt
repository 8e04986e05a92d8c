package analytics

import app.versionlog.DebugVersionController

/**
 * The app's analytics wrapper: screens report each user action here as an event name with the app
 * version that introduced it. There is no analytics service here: each event is recorded (name,
 * version, time) in DebugVersionController's store, which the event browser shows.
 */
object AppContext {
    /** Records that a screen for the named feature opened. */
    @JvmStatic
    fun setFunction(name: String) {
        // setFunction("crop") records "function_crop" with an empty version.
        logEvent("function_$name")
    }

    @JvmStatic
    fun logEvent(event: String, version: String) {
        DebugVersionController.SingletonHolder.instance.recordPair(event, version)
    }

    /**
     * Same as passing an empty version string.
     */
    @JvmStatic
    fun logEvent(event: String) = logEvent(event, "")

    @JvmStatic
    fun trackTool(tool: String) = logEvent("tool_$tool")

    @JvmStatic
    fun logFeatureClick(feature: String) = logEvent("feature_$feature")

    @JvmStatic
    fun logShareEvent() = logEvent("share")

    @JvmStatic
    fun logShareClick() = logEvent("share_click")

    /**
     * The name is recorded unchanged, with no prefix.
     */
    @JvmStatic
    fun logPurchaseClick(event: String) = logEvent(event)

    @JvmStatic
    fun logSimpleEvent(event: String) = logEvent(event)
}
