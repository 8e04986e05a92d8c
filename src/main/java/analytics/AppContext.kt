package analytics

import android.util.Log
import app.versionlog.DebugVersionController

/**
 * The app's analytics wrapper: screens report each user action here as an event name with the app
 * version that introduced it. There is no analytics service here: each event is recorded (name,
 * version, time) in DebugVersionController's store, which the event browser shows.
 */
object AppContext {
    private const val TAG = "Analytics"

    /** The feature the user is working in, set when a screen for it opens. */
    var currentFunction = ""
        private set

    @JvmStatic
    fun setFunction(name: String) {
        currentFunction = name
        logEvent("function_$name")
    }

    @JvmStatic
    fun logEvent(event: String, version: String) {
        Log.d(TAG, "$event ($version)")
        DebugVersionController.SingletonHolder.instance.recordPair(event, version)
    }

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

    @JvmStatic
    fun logPurchaseClick(event: String) = logEvent(event)

    @JvmStatic
    fun logSimpleEvent(event: String) = logEvent(event)
}
