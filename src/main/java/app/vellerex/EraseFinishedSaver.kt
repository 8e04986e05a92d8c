/*
 * Writes a finished erase bitmap to a file path as a coroutine body with a single step and no
 * suspension point.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.vellerex

import android.graphics.Bitmap
import kotlin.throwOnFailure
import app.media.BitmapDecoder
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class EraseFinishedSaver(
    val bitmap: Bitmap,
    val path: String,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.throwOnFailure()
        // Runs on whatever thread the launching scope dispatches to; the bitmap is not recycled
        // here, so the caller still owns it.
        BitmapDecoder.saveBitmap(bitmap, path)
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // Copies bitmap and path into a fresh instance for each run.
        return EraseFinishedSaver(bitmap, path, completion as Continuation<Any?>?) as Continuation<Unit>
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as EraseFinishedSaver).invokeSuspend(Result.success(Unit))
    }
}
