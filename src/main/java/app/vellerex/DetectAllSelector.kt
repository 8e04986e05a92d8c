/*
 * Sends the given selected flag into the view model's selectAllChannel from inside a coroutine,
 * using a two-step state machine. invoke gets a fresh instance from create and runs step 0, which
 * starts the send with this object as its continuation; if the send suspends, its later resumption
 * re-enters invokeSuspend at step 1.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.vellerex

import kotlin.throwOnFailure
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * 检测全部选择 Continuation 类
 * 用于异步更新"检测全部"选择状态
 */
class DetectAllSelector(
    val viewModel: app.vellerex.VelleRexViewModel,
    val selected: Boolean,
    completion: kotlin.coroutines.Continuation<Any?>?,
) : kotlin.coroutines.jvm.internal.SuspendLambda(2, completion), kotlin.jvm.functions.Function2<CoroutineScope, kotlin.coroutines.Continuation<Unit>, Any?> {

    /**
     * Step counter: 0 before the send starts, 1 once it has been started; any other value reaches
     * the error branch.
     */
    var label = 0

    /**
     * 协程执行方法
     * 将"检测全部"选择状态发送到选择通道
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.throwOnFailure()
                val channel = viewModel.selectAllChannel
                // Set before the send starts, so a later resumption lands in step 1 instead of
                // sending a second time.
                label = 1
                if (suspend { channel.send(selected) }.startCoroutineUninterceptedOrReturn(this) == COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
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
        return DetectAllSelector(viewModel, selected, completion as kotlin.coroutines.Continuation<Any?>?) as kotlin.coroutines.Continuation<Unit>
    }

    /**
     * 调用协程
     */
    override fun invoke(p1: CoroutineScope, p2: kotlin.coroutines.Continuation<Unit>): Any? {
        return (create(p1, p2) as DetectAllSelector).invokeSuspend(Result.success(Unit))
    }
}
