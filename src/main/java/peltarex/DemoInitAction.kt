package peltarex

import com.prilaren.videoretouch.page.peltarex.PeltaRexDemoActivity

class DemoInitAction(private val activity: PeltaRexDemoActivity) : () -> Unit {
    /**
     * All setup is delegated to PeltaRexDemoActivity.setupDemo.
     */
    override fun invoke(): Unit = PeltaRexDemoActivity.setupDemo(activity)
}
