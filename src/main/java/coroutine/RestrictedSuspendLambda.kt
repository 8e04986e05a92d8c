package coroutine

import coroutine.context.Continuation
import functional.ArityFunction
import functional.LambdaRenderer

/**
 * Restricted suspend lambda with the given arity.
 * @param arity The arity of this suspend function type.
 */
abstract class RestrictedSuspendLambda(
    final override val arity: Int,
    completion: Continuation<Any?>?
) : RestrictedContinuation(completion), ArityFunction<Any?> {

    final override fun toString(): String =
        if (completion == null) LambdaRenderer.renderLambdaToString(this) // For unbound lambdas print pretty version
        else super.toString() // for bound ones -- default continuation string
}
