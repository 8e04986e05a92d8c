/*
 * Applies a new erase state to the view model: it publishes the items on stateFlow, sends the
 * preview path only when it differs from the last one sent, and then awaits updateMaskState. The
 * preview send runs in its own coroutine in viewModelScope, so this body does not wait for it.
 * Only the mask update can suspend this coroutine, which then resumes in step 1.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.vellerex

import androidx.lifecycle.viewModelScope
import kotlin.throwOnFailure
import app.erase2.VelleRexState as EraseState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.launch

/**
 * 状态更新 Continuation 类
 * 用于异步更新橡皮擦状态、预览和蒙版
 */
class StateUpdater(
    val viewModel: app.vellerex.VelleRexViewModel,
    val state: EraseState,
    completion: kotlin.coroutines.Continuation<Any?>?,
) : kotlin.coroutines.jvm.internal.SuspendLambda(2, completion), kotlin.jvm.functions.Function2<CoroutineScope, kotlin.coroutines.Continuation<Unit>, Any?> {

    var label = 0

    /**
     * 协程执行方法
     * 更新状态流、预览路径和蒙版状态
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.throwOnFailure()
                // 更新 stateFlow 的值
                viewModel.stateFlow.update { state.items }

                // 检查预览路径是否更新，如果更新则发送新的预览路径
                if (viewModel.lastPreviewPath != state.previewPath) {
                    // Example: with lastPreviewPath p1 and state.previewPath p2, one send of p2 is
                    // launched and p2 is recorded, so a later state still at p2 sends nothing.
                    viewModel.viewModelScope.launch(block = PreviewPathUpdater(viewModel, state, null) as suspend CoroutineScope.() -> Unit)
                    viewModel.lastPreviewPath = state.previewPath
                }

                // 更新蒙版状态
                label = 1
                // label is already 1 here, so a suspended mask update resumes in step 1; a mask
                // update that finishes at once falls through to return Unit.
                if (viewModel.updateMaskState(state, this) == COROUTINE_SUSPENDED) {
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
        return StateUpdater(viewModel, state, completion as kotlin.coroutines.Continuation<Any?>?) as kotlin.coroutines.Continuation<Unit>
    }

    /**
     * 调用协程
     */
    override fun invoke(p1: CoroutineScope, p2: kotlin.coroutines.Continuation<Unit>): Any? {
        return (create(p1, p2) as StateUpdater).invokeSuspend(Result.success(Unit))
    }
}
