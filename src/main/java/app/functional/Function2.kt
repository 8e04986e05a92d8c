package app.functional

import kotlin.Function

/**
 * A function that takes 2 arguments.
 */
interface Function2<in P1, in P2, out R> : Function<R> {
    /**
     * Both parameters are contravariant and R covariant; arguments are passed in declared order,
     * p1 then p2.
     */
    fun invoke(p1: P1, p2: P2): R
}
