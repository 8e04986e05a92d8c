/*
 * Carries the saved result and step of the view model's updateMaskState across a suspension and
 * re-enters that method when it is resumed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.vellerex

import kotlinx.coroutines.channels.Channel as ValueChannel
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class MaskStateUpdater(
    val viewModel: VelleRexViewModel,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    var channel: ValueChannel<*>? = null

    var result: Result<Any?> = Result.success(null)

    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // 置最高位，标记为恢复执行
        label = label or Int.MIN_VALUE
        // Whatever updateMaskState returns, including COROUTINE_SUSPENDED, is handed straight back
        // to the resumer.
        return viewModel.updateMaskState(null, this)
    }
}
