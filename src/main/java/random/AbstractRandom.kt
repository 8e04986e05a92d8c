/*
 * Base random source. Subclasses supply a java.util.Random, and nextInt draws from it.
 */
package random

import java.util.Random

internal abstract class AbstractRandom : RandomHolder() {
    abstract fun getRandom(): Random
    fun nextInt(): Int = getRandom().nextInt()
}
