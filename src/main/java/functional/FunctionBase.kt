/*
 * Base for serializable functions with a fixed arity. Its toString hands the rendering to
 * LambdaRenderer.
 */
package functional

import java.io.Serializable

abstract class FunctionBase<out R>(override val arity: Int) : ArityFunction<R>, Serializable {
    override fun toString(): String {
        val renderLambdaToString = LambdaRenderer.render(this)
        return renderLambdaToString
    }
}
