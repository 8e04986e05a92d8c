package modelcache

import app.inpaint.InpaintModel
import nativelib.NativeLibrary

/**
 * The loaded inpaint models by model file path, so each file is read and loaded once; the photo
 * editor releases them all when it closes.
 */
object ModelCache {
    val lock = Any()
    val models = HashMap<String, InpaintModel>()

    /**
     * The lock covers the whole getOrPut, so two threads asking for one path load it only once.
     */
    fun get(path: String): InpaintModel = synchronized(lock) {
        models.getOrPut(path) {
            // The flag is set only after the constructor returns, so a failed load leaves it
            // unchanged and caches nothing.
            InpaintModel(path).also { NativeLibrary.loaded = true }
        }
    }
}
