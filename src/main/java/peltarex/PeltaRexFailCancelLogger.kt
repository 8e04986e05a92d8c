/*
 * Singleton action that only logs one fixed analytics event when invoked.
 */
package peltarex

import analytics.AppContext

object PeltaRexFailCancelLogger : () -> Unit {
    override fun invoke() {
        AppContext.logEvent("编辑页_AI消除_处理失败_取消", "1.0.0")
    }
}
