/*
 * Declares three native instance methods; the class loads no native library itself.
 */
package com.prilaren.jni.segment;

public class RvmMnnCutoutNative {
    public native void install(byte[] data, int count);

    public native void uninstall();

    public native void maskForSrcImage(byte[] imgData, int width, int height, boolean thread_1k_kernel, Object matting, int[] size);
}
