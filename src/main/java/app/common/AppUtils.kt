/*
 * A singleton that gates ad debug-logging updates on a flag, the system developer-settings switch
 * and shared debug state. It copies collections into arrays, handling size changes during
 * iteration, and reports a registry-derived SDK code. As a Lifecycle, it calls onStart on each
 * listener as soon as it is added and keeps no list of listeners.
 */
package app.common

import android.content.Context
import android.provider.Settings
import app.ads.AdDebugState
import app.ads.AdFlags
import app.ads.AdLog
import app.ads.AdMutex
import app.ads.client.AdDebugClient
import app.crypto.tink.TaskHelper
import app.crypto.tink.ValueSupplier
import app.measurement.Registry
import app.provider.ObjectProvider
import com.bumptech.glide.manager.Lifecycle
import com.bumptech.glide.manager.LifecycleListener

object AppUtils : ValueSupplier, Lifecycle, ObjectProvider {

    @JvmField
    val ORIENTATION_ATTRS = intArrayOf(android.R.attr.orientation)

    @JvmField
    val EMPTY_ARRAY = arrayOfNulls<Any>(0)

    @JvmStatic
    fun updateAdDebugLogging(context: Context) {
        // Stops immediately unless the debugLogging flag is on.
        if (!(AdFlags.debugLogging.get() as Boolean)) return
        val settingsResolver = context.contentResolver
        // Any exception while reading the setting is logged, and no update is made.
        try {
            val enabled = Settings.Global.getInt(
                settingsResolver,
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED,
                0
            )
            // Stops when developer options are off, since 0 is also the default for a missing
            // setting.
            if (enabled == 0) return
        } catch (error: Exception) {
            AdLog.w("Fail to determine debug setting.", error)
            return
        }
        // Reads AdDebugState.enabled under its lock and skips the request once it is set.
        if (synchronized(AdDebugState.lock) { AdDebugState.enabled }) return
        val updater = AdDebugClient(context).requestUpdate()
        AdLog.d("Updating ad debug logging enablement.")
        // Hands the update task to TaskHelper.track under a fixed label.
        TaskHelper.track(updater, "AdDebugLogUpdater.updateEnablement")
    }

    /**
     * Mixes bits by multiplying, rotating left by 15 and multiplying again, keeping the low 32
     * bits each time.
     */
    @JvmStatic
    fun smearHash(value: Int): Int =
        (Integer.rotateLeft((value * -862048943L).toInt(), 15) * 461845907L).toInt()

    // Copies the collection's elements, growing the array if the collection grows while iterating.
    @JvmStatic
    fun toObjectArray(collection: Collection<*>): Array<Any?> {
        // The size is read once up front, and the loop below adjusts if the iterator yields more
        // or fewer elements.
        val size = collection.size
        if (size != 0) {
            val iterator = collection.iterator()
            if (iterator.hasNext()) {
                var result = arrayOfNulls<Any?>(size)
                var index = 0
                while (true) {
                    val next = index + 1
                    result[index] = iterator.next()
                    // When the array is full but elements remain, it grows by about half: with
                    // next = 4 the new size is (13 ushr 1) = 6.
                    if (next >= result.size) {
                        if (!iterator.hasNext()) {
                            return result
                        }
                        var newSize = (next * 3 + 1) ushr 1
                        // If growing overflows, the size is capped at 2147483645; reaching that
                        // cap throws OutOfMemoryError.
                        if (newSize <= next) {
                            if (next >= 2147483645) {
                                throw OutOfMemoryError()
                            }
                            newSize = 2147483645
                        }
                        result = result.copyOf(newSize)
                    } else if (!iterator.hasNext()) {
                        // Fewer elements than expected trims the copy to the count actually read.
                        return result.copyOf(next)
                    }
                    index = next
                }
            }
        }
        // An empty collection returns the shared zero-length EMPTY_ARRAY.
        return EMPTY_ARRAY
    }

    // Fills the given array when it is large enough, otherwise a new array of the same component type.
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun toTypedArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
        val size = collection.size
        var index = 0
        if (size == 0) {
            // For an empty collection, slot 0 of a non-empty array is nulled to mark the end.
            if (array.isNotEmpty()) {
                array[0] = null
            }
        } else {
            val iterator = collection.iterator()
            if (iterator.hasNext()) {
                // Reuses the caller's array when it fits; otherwise it creates one with the same
                // component type via reflection.
                var result: Array<Any?> = if (size <= array.size) {
                    array
                } else {
                    java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
                }
                while (true) {
                    val next = index + 1
                    result[index] = iterator.next()
                    if (next >= result.size) {
                        if (!iterator.hasNext()) {
                            return result
                        }
                        var newSize = (next * 3 + 1) ushr 1
                        if (newSize <= next) {
                            if (next >= 2147483645) {
                                throw OutOfMemoryError()
                            }
                            newSize = 2147483645
                        }
                        result = result.copyOf(newSize)
                    } else if (!iterator.hasNext()) {
                        // When the caller's array is longer than the contents, a null after the
                        // last element marks the end.
                        if (result === array) {
                            array[next] = null
                            return array
                        }
                        return result.copyOf(next)
                    }
                    index = next
                }
            }
            // Also reached when size was non-zero but the iterator yielded nothing.
            if (array.isNotEmpty()) {
                array[0] = null
            }
        }
        return array
    }

    /**
     * Maps indexes 0 to 5 to 1 to 6; any other index, such as 9, gives 1.
     */
    @JvmStatic
    fun valueFromIndex(index: Int): Int {
        val values = intArrayOf(1, 2, 3, 4, 5, 6)
        for (i in values.indices) {
            val v = values[i]
            if (v - 1 == index) {
                return v
            }
        }
        return 1
    }

    /**
     * Returns the registry flags' primary value as Int, where a0_2 uses the secondary value.
     */
    override fun getSdkCode(): Any =
        Registry.INSTANCE.flags().primaryValue().toInt()

    @JvmField
    val mutex = AdMutex()

    /**
     * The listener starts immediately and is not stored, which is why removeListener has nothing
     * to undo.
     */
    override fun addListener(listener: LifecycleListener) {
        listener.onStart()
    }

    override fun removeListener(listener: LifecycleListener) {}
}
