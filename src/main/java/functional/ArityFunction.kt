/*
 * A function type that reports its number of parameters through arity.
 */
package functional

interface ArityFunction<out R> : Function<R> {
    val arity: Int
}
