package app.functional

import kotlin.Function

/**
 * A function that takes zero arguments.
 */
interface Function0<out R> : Function<R> {
    /**
     * Called with no arguments; the result type R is covariant, so a Function0 of a subtype can
     * stand where a Function0 of its supertype is expected.
     */
    fun invoke(): R
}
