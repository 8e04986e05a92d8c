/*
 * Saves a bitmap to an erase state's path and then recycles it, either as a coroutine body or
 * synchronously through saveMaskPng. invokeSuspend has no suspension point, so both routes finish
 * the save and the recycle before returning.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.vellerex

import android.graphics.Bitmap
import kotlin.throwOnFailure
import app.media.BitmapDecoder
import app.erase2.VelleRexState as EraseState
import kotlinx.coroutines.CoroutineScope

/**
 * 状态保存和位图回收 Continuation 类
 * 用于异步保存图像状态并回收位图资源
 */
class StateSaver(
    val bitmap: Bitmap,
    val state: EraseState,
    completion: kotlin.coroutines.Continuation<Any?>?,
) : kotlin.coroutines.jvm.internal.SuspendLambda(2, completion), kotlin.jvm.functions.Function2<CoroutineScope, kotlin.coroutines.Continuation<Unit>, Any?> {

    /**
     * 协程执行方法
     * 保存位图到文件并回收位图资源
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        // The save has to run before recycleBitmap releases the bitmap; if saveBitmap throws, the
        // recycle is skipped and the exception propagates to the caller.
        result.throwOnFailure()
        
        // 保存位图到文件
        BitmapDecoder.saveBitmap(bitmap, state.path)
        
        // 回收位图资源
        BitmapDecoder.recycleBitmap(bitmap)
        
        return Unit
    }

    /**
     * 创建协程
     */
    override fun create(value: Any?, completion: kotlin.coroutines.Continuation<*>): kotlin.coroutines.Continuation<Unit> {
        return StateSaver(bitmap, state, completion as kotlin.coroutines.Continuation<Any?>?) as kotlin.coroutines.Continuation<Unit>
    }

    /**
     * 调用协程
     */
    override fun invoke(p1: CoroutineScope, p2: kotlin.coroutines.Continuation<Unit>): Any? {
        return (create(p1, p2) as StateSaver).invokeSuspend(Result.success(Unit))
    }

    companion object {
        /** Writes the mask of a new erase state to its path, then recycles the bitmap. */
        fun saveMaskPng(bitmap: Bitmap, state: EraseState) {
            // Builds an instance with no completion and runs its only step right away on the
            // calling thread; the caller must not use the bitmap afterwards.
            StateSaver(bitmap, state, null).invokeSuspend(Result.success(Unit))
        }
    }
}
