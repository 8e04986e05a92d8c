package com.prilaren.vavcomposition.audio;

/**
 * The native half of a {@link NativeObject}: created by nativeInit, freed by nativeDestroy.
 */
public interface INativeDestroy {
    long nativeInit();

    /**
     * Takes the pointer nativeInit returned; each pointer is to be freed only once.
     */
    void nativeDestroy(long nativePtr);
}
