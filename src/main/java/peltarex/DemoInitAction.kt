package peltarex

import com.prilaren.videoretouch.page.peltarex.PeltaRexDemoActivity

class DemoInitAction(private val activity: PeltaRexDemoActivity) : () -> Unit {
    /**
     * The frame capture and detection are delegated to PeltaRexDemoActivity.applyCropFilter.
     */
    override fun invoke(): Unit = PeltaRexDemoActivity.applyCropFilter(activity)
}
