/*
 * Sends an erase state's preview path into the view model's previewPathChannel inside a coroutine,
 * as a two-step state machine. Step 0 reads the channel and the path, moves label to 1 and starts
 * the send with this object as its continuation. A send that finishes at once falls through to
 * return Unit, while one that suspends resumes invokeSuspend in step 1.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.vellerex

import kotlin.throwOnFailure
import app.erase2.VelleRexState as EraseState
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * 预览路径更新 Continuation 类
 * 用于异步更新预览路径通道
 */
class PreviewPathUpdater(
    val viewModel: app.vellerex.VelleRexViewModel,
    val state: EraseState,
    completion: kotlin.coroutines.Continuation<Any?>?,
) : kotlin.coroutines.jvm.internal.SuspendLambda(2, completion), kotlin.jvm.functions.Function2<CoroutineScope, kotlin.coroutines.Continuation<Unit>, Any?> {

    var label = 0

    /**
     * 协程执行方法
     * 将新的预览路径发送到预览路径通道
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.throwOnFailure()
                val channel = viewModel.previewPathChannel
                // The path is read before the send starts, so the value sent is the one the state
                // held at that moment.
                val previewPath = state.previewPath
                label = 1
                if (suspend { channel.send(previewPath) }.startCoroutineUninterceptedOrReturn(this) == COROUTINE_SUSPENDED) {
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
        return PreviewPathUpdater(viewModel, state, completion as kotlin.coroutines.Continuation<Any?>?) as kotlin.coroutines.Continuation<Unit>
    }

    /**
     * 调用协程
     */
    override fun invoke(p1: CoroutineScope, p2: kotlin.coroutines.Continuation<Unit>): Any? {
        // Each invoke starts on a new instance from create, so one object can be launched more
        // than once.
        return (create(p1, p2) as PreviewPathUpdater).invokeSuspend(Result.success(Unit))
    }
}
