package app.functional

import kotlin.Function

/**
 * A function that takes 3 arguments.
 */
interface Function3<in P1, in P2, in P3, out R> : Function<R> {
    /**
     * The three parameters are contravariant and R covariant; arguments are passed in declared
     * order, p1 through p3.
     */
    fun invoke(p1: P1, p2: P2, p3: P3): R
}
