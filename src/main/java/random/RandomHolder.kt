/*
 * Chooses one shared random source when the class is initialized. DefaultRandom forwards every
 * call to that source, so all callers share it.
 */
package random

import compat.SdkPlatform
import java.io.Serializable
import platform.PlatformRandomSource

abstract class RandomHolder {
    class DefaultRandom : RandomHolder(), Serializable {
        fun nextInt(): Int = implementation.nextInt()

        // Values are drawn below the bound argument.
        fun nextIntLimited(bound: Int): Int {
            // Random.nextInt(bound) needs a positive bound and throws IllegalArgumentException for
            // zero or a negative value.
            val nextIntLimitedImpl = implementation.getRandom().nextInt(bound)
            return nextIntLimitedImpl
        }

    }
    companion object {

        val DEFAULT = DefaultRandom()
        internal val implementation: AbstractRandom = run {
            val sdkVersion = SdkPlatform.VersionHolder.sdkInt
            // A null SDK level counts as not below 34, so the platform source is chosen. For
            // example, level 33 picks ThreadLocalRandomSource, while 34 or null picks
            // PlatformRandomSource.
            val belowApi34 = sdkVersion != null && sdkVersion < 34
            val implementationFromVersion =
                if (belowApi34) {
                    ThreadLocalRandomSource()
                } else {
                    PlatformRandomSource()
                }
            implementationFromVersion
        }
    }
}
