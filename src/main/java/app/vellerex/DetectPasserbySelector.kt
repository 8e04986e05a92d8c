/*
 * Pushes the selected flag into the view model's passerbyChannel inside a coroutine, using the
 * same two-step pattern as the select-all sender. invoke asks create for a new instance tied to
 * the caller's continuation and runs step 0. That step starts the send with this object as
 * completion and, when the send suspends, returns COROUTINE_SUSPENDED so that the resumption
 * finishes in step 1.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.vellerex

import kotlin.throwOnFailure
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * 检测路人选择 Continuation 类
 * 用于异步更新"检测路人"选择状态
 */
class DetectPasserbySelector(
    val viewModel: app.vellerex.VelleRexViewModel,
    val selected: Boolean,
    completion: kotlin.coroutines.Continuation<Any?>?,
) : kotlin.coroutines.jvm.internal.SuspendLambda(2, completion), kotlin.jvm.functions.Function2<CoroutineScope, kotlin.coroutines.Continuation<Unit>, Any?> {

    var label = 0

    /**
     * 协程执行方法
     * 将"检测路人"选择状态发送到选择通道
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.throwOnFailure()
                val channel = viewModel.passerbyChannel
                label = 1
                if (suspend { channel.send(selected) }.startCoroutineUninterceptedOrReturn(this) == COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            // Reached only after a suspended send resumes; a failed send, such as one on a closed
            // channel, is rethrown to the caller here.
            1 -> {
                result.throwOnFailure()
                return Unit
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    /**
     * 创建协程
     */
    override fun create(value: Any?, completion: kotlin.coroutines.Continuation<*>): kotlin.coroutines.Continuation<Unit> {
        return DetectPasserbySelector(viewModel, selected, completion as kotlin.coroutines.Continuation<Any?>?) as kotlin.coroutines.Continuation<Unit>
    }

    /**
     * 调用协程
     */
    override fun invoke(p1: CoroutineScope, p2: kotlin.coroutines.Continuation<Unit>): Any? {
        // The scope goes to create only as its unused value, and the new instance starts at label
        // 0.
        return (create(p1, p2) as DetectPasserbySelector).invokeSuspend(Result.success(Unit))
    }
}
