package app.functional

import kotlin.Function

/**
 * A function that takes 4 arguments.
 */
interface Function4<in P1, in P2, in P3, in P4, out R> : Function<R> {
    /**
     * The four parameters are contravariant and R covariant; arguments are passed in declared
     * order, p1 through p4.
     */
    fun invoke(p1: P1, p2: P2, p3: P3, p4: P4): R
}
