package coroutine

import coroutine.context.Continuation
import functional.ArityFunction
import functional.LambdaRenderer

/**
 * Suspend lambda with the given arity.
 * @param arity The arity of this suspend function type.
 */
abstract class SuspendLambda(
    final override val arity: Int,
    completion: Continuation<Any?>?
) : InterceptingContinuation(completion), ArityFunction<Any?> {

    /**
     * Arity is supplied per subclass. Context comes from completion through
     * InterceptingContinuation, so a bound lambda needs a non-null completion.
     */
    final override fun toString(): String =
        if (completion == null) LambdaRenderer.renderLambdaToString(this) // For unbound lambdas print pretty version
        else super.toString() // for bound ones -- default continuation string
}
