package nativelib

/**
 * Whether a native model was loaded in this process; native handles are released only then.
 */
object NativeLibrary {
    /**
     * ModelCache sets this after a model loads, and this object never resets it.
     */
    @JvmField
    var loaded = false
}
