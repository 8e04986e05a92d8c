/*
 * Wraps a native audio handle for one source file, giving its duration, waveform samples,
 * sequential or time-based frame reads, and a way to save a cropped copy. NativeObject's
 * constructor creates the native handle, and the constructor here then binds the file. If binding
 * returns a negative result, the handle is freed at once, so later calls hit their nativeObj == 0
 * guards and return 0, null, -1 or nothing. Every time argument is taken in microseconds and
 * divided by _1_SEC_ into seconds before the native call.
 */
package com.prilaren.vavcomposition.audio;

/**
 * 音频裁剪器
 */
public class AudioCropper extends NativeObject {
    private boolean destroy = true;

    /**
     * This runs after NativeObject has set nativeObj, so the field initializer for destroy has
     * already run and is overwritten here: it is true only when binding failed.
     */
    public AudioCropper(String filepath) throws UnsatisfiedLinkError {
        int ret = nativeSetDataSource(nativeObj, filepath);
        destroy = ret < 0;
        if (ret < 0) {
            destroy();
        }
    }

    /**
     * 获取音频时长
     */
    public double getDuration() {
        if (nativeObj == 0) {
            return 0;
        }
        return nativeGetDuration(nativeObj);
    }

    /**
     * 获取波形（startTime/endTime单位微秒）
     */
    public short[] getPCMArray(long startTime, long endTime, int sampleCount) {
        if (nativeObj == 0) {
            return null;
        }
        // Microseconds become seconds here, e.g. 2,500,000 becomes 2.5; the span from start to end
        // is sent as the native duration argument.
        return nativeGetPCMArray(nativeObj, startTime / _1_SEC_, (endTime - startTime) / _1_SEC_, sampleCount);
    }

    /**
     * 1000000.0f is exact in float, so widening it to double gives exactly one million, and
     * dividing a long by it yields a double that keeps the sub-second part.
     */
    private static final double _1_SEC_ = 1000000.0f;

    /**
     * previewTime单位微秒
     */
    public void prepare(long previewTime) {
        if (nativeObj == 0) {
            return;
        }
        nativePreparePlay(nativeObj, previewTime / _1_SEC_);
    }

    /**
     * 读取下一音频帧
     */
    public byte[] readNextFrame() {
        if (nativeObj == 0) {
            return null;
        }
        return nativeReadFrame(nativeObj);
    }

    /**
     * 保存裁剪后的音频
     */
    public int saveCrop(String dstPath, long start, long duration) {
        // -1 reports a freed or never-bound handle; any other value comes straight from the native
        // crop.
        if (nativeObj == 0) {
            return -1;
        }
        return nativeSaveCrop(nativeObj, dstPath, start / _1_SEC_, duration / _1_SEC_);
    }

    /**
     * previewTime单位微秒
     */
    public byte[] readNextFrame(long previewTime) {
        if (nativeObj == 0) {
            return null;
        }
        return nativeReadFrameByTime(nativeObj, previewTime / _1_SEC_);
    }

    @Override
    public native long nativeInit();

    @Override
    public native void nativeDestroy(long nativePtr);

    private native int nativeSetDataSource(long nativePtr, String filepath);

    private native double nativeGetDuration(long nativePtr);

    private native short[] nativeGetPCMArray(long nativePtr, double startTime, double duration, int sampleCount);

    private native void nativePreparePlay(long nativePtr, double previewTime);

    private native byte[] nativeReadFrame(long nativePtr);

    private native byte[] nativeReadFrameByTime(long nativePtr, double previewTime);

    private native int nativeSaveCrop(long nativePtr, String dstPath, double start, double duration);

    /**
     * True when the source file could not be bound in the constructor; a later destroy() call does
     * not change it.
     */
    public boolean isDestroy() {
        return destroy;
    }

}
