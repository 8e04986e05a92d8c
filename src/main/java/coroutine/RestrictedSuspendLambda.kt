package coroutine

import coroutine.context.Continuation
import functional.ArityFunction
import functional.LambdaRenderer

/**
 * Restricted suspend lambda with a fixed arity of 3.
 */
abstract class RestrictedSuspendLambda(
    completion: Continuation<Any?>?
) : RestrictedContinuation(completion), ArityFunction<Any?> {
    /**
     * Every subclass reports arity 3. Being final, it cannot be overridden, unlike SuspendLambda's
     * constructor-supplied arity.
     */
    final override val arity: Int = 3

    final override fun toString(): String =
        if (completion == null) LambdaRenderer.renderLambdaToString(this) // For unbound lambdas print pretty version
        else super.toString() // for bound ones -- default continuation string
}
