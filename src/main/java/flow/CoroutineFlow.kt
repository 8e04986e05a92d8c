package flow

/**
 * A flow type that can also be used as a function value.
 */
interface CoroutineFlow<R> : BaseFlow<R>, Function<R>
