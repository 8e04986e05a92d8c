/*
 * Supplies the Random held in implStorage. The result is cast from whatever implStorage.get
 * returns, so a non-Random value fails with ClassCastException.
 */
package random

import java.util.Random

internal class ThreadLocalRandomSource : AbstractRandom() {
    val implStorage = ImplStorage()
    override fun getRandom(): Random {
        val localValue = implStorage.get() as Random
        return localValue
    }
}
