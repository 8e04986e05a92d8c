package app.functional

import kotlin.Function

/**
 * A function that takes 1 argument.
 */
interface Function1<in P1, out R> : Function<R> {
    /**
     * Parameter P1 is contravariant and R covariant, so a handler of a wider input type can serve
     * where a narrower one is declared.
     */
    fun invoke(p1: P1): R
}
