/*
 * Marker type that combines a callable reference with a function type and declares no members of
 * its own.
 */
package flow

import kotlin.reflect.KCallable

interface CoroutineFlow<R> : KCallable<R>, Function<R>
