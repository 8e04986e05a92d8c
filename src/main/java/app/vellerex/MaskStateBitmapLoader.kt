/*
 * Decodes the bitmap stored at an erase state's path, either directly through load or as a
 * coroutine body started through invoke. Both routes end in invokeSuspend, which has no suspension
 * point. The decode therefore runs to completion on the calling thread, and the resulting bitmap
 * or null is the return value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.vellerex

import android.graphics.Bitmap
import kotlin.throwOnFailure
import app.media.BitmapDecoder
import app.erase2.VelleRexState as EraseState
import kotlinx.coroutines.CoroutineScope

/**
 * 蒙版状态位图加载 Continuation 类
 * 用于异步加载蒙版图像位图数据
 */
class MaskStateBitmapLoader(
    val state: EraseState,
    completion: kotlin.coroutines.Continuation<Any?>?,
) : kotlin.coroutines.jvm.internal.SuspendLambda(2, completion), kotlin.jvm.functions.Function2<CoroutineScope, kotlin.coroutines.Continuation<Unit>, Any?> {

    /**
     * A null completion fits the direct load call, where nothing is ever resumed.
     */
    constructor(state: EraseState) : this(state, null)

    /** Loads the state's mask bitmap now; null when the state has no mask. */
    fun load(): Bitmap? = invokeSuspend(Result.success(Unit)) as Bitmap?

    /**
     * 协程执行方法
     * 根据蒙版状态加载对应的图像位图，路径为空时返回 null
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.throwOnFailure()
        return state.path.takeIf { it.isNotEmpty() }?.let { BitmapDecoder.decodeFull(it) }
    }

    /**
     * 创建协程
     */
    override fun create(value: Any?, completion: kotlin.coroutines.Continuation<*>): kotlin.coroutines.Continuation<Unit> {
        // Only the state is carried over; the new instance is bound to the given completion.
        return MaskStateBitmapLoader(state, completion as kotlin.coroutines.Continuation<Any?>?) as kotlin.coroutines.Continuation<Unit>
    }

    /**
     * 调用协程
     */
    override fun invoke(p1: CoroutineScope, p2: kotlin.coroutines.Continuation<Unit>): Any? {
        return (create(p1, p2) as MaskStateBitmapLoader).invokeSuspend(Result.success(Unit))
    }
}
