/*
 * Supplies AbstractRandom with the calling thread's own ThreadLocalRandom instance.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.AbstractRandom

class ThreadLocalRandomSource : AbstractRandom() {
    override fun getRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
