/*
 * Decodes video frames into Bitmaps through a native decoder held in nativeHandle, which stays 0
 * until initDecoder succeeds. initDecoder creates the native decoder, checks the thread count and
 * color config, and initializes it, freeing the handle on any failure. release tears the decoder
 * down and sets the handle back to 0, so the object can be initialized again. The seek, position,
 * key-frame and size methods pass the handle straight to native code without checking it, so they
 * expect a successful initDecoder first.
 */
package com.prilaren.vavcomposition.thumb.extractor.simpleDecoder;

import android.graphics.Bitmap;
import android.util.Log;

import decoder.FrameDecoder;
import app.media2.DecoderConfig;

public class SimpleFFThumbDecoder implements FrameDecoder {

    public long nativeHandle = 0;
    public final String filepath;
    public final DecoderConfig extractor;

    public SimpleFFThumbDecoder(String filepath) {
        this.filepath = filepath;
        this.extractor = new DecoderConfig(filepath);
    }

    /**
     * Allocates a bitmap of the decoder's width, height and color config, then has native code
     * fill it with the current frame; every call makes a new bitmap.
     */
    public final Bitmap captureFrame() {
        System.currentTimeMillis();
        Bitmap bmp = Bitmap.createBitmap(this.getDecodeWidth(), this.getDecodeHeight(), this.getDecodeColorConfig());
        this.decodeCurrentFrame(bmp);
        return bmp;
    }

    /**
     * super.finalize runs before release, and any Exception from either is logged rather than
     * rethrown.
     */
    @Override
    public final void finalize() throws Throwable {
        try {
            super.finalize();
            this.release();
        } catch (Exception e) {
            Log.e("SimpleFFThumbDecoder", "finalize: ", e);
        }
    }

    public final long getCurrentPosition() {
        return this.nativeCurPosition(this.nativeHandle);
    }

    public final void decodeCurrentFrame(Bitmap targetBitmap) {
        this.nativeDecodeCurFrame(this.nativeHandle, targetBitmap);
    }

    public final long getAvgKeyFrameGap() {
        return this.nativeGetAvgKeyFrameGap(this.nativeHandle);
    }

    public final Bitmap.Config getDecodeColorConfig() {
        return this.nativeGetDecodeColorConfig(this.nativeHandle);
    }

    public final int getDecodeHeight() {
        return this.nativeGetDecodeHeight(this.nativeHandle);
    }

    public final int getDecodeWidth() {
        return this.nativeGetDecodeWidth(this.nativeHandle);
    }

    public final long getLastKeyFrameTime() {
        return this.nativeGetLastKeyFrameTime(this.nativeHandle);
    }

    public final long getNextKeyFrameTime(long request) {
        return this.nativeGetNextKeyFrameTime(this.nativeHandle, request);
    }

    /**
     * Returns true only when creation, the thread check, the color check and native init all pass.
     * For example, maxDecodeThread 0 still creates a handle, then falls to the else branch,
     * destroys it and returns false with nativeHandle back at 0.
     */
    public final boolean initDecoder(int maxDecodeThread, Bitmap.Config colorConf) {
        if (this.isInitialized()) {
            throw new IllegalStateException("has initialized.");
        }
        this.nativeHandle = this.nativeCreate(this.filepath);
        if (this.nativeHandle == 0) {
            return false;
        } else if (maxDecodeThread > 0 && this.nativeIsColorConfigSupported(this.nativeHandle, colorConf)) {
            boolean ret = this.nativeInit(this.nativeHandle, maxDecodeThread, colorConf);
            if (!ret) {
                this.nativeDestroy(this.nativeHandle);
                this.nativeHandle = 0;
            }
            return ret;
        } else {
            this.nativeDestroy(this.nativeHandle);
            this.nativeHandle = 0;
            return false;
        }
    }

    public final boolean isInitialized() {
        return this.nativeHandle != 0;
    }

    public final boolean isReachEnd() {
        return this.nativeReachEnd(this.nativeHandle);
    }

    /**
     * Calls nativeRelease before nativeDestroy; a call before init or a second call returns at
     * once.
     */
    public final void release() {
        if (!this.isInitialized()) {
            return;
        } else {
            this.nativeRelease(this.nativeHandle);
            this.nativeDestroy(this.nativeHandle);
            this.nativeHandle = 0;
        }
    }

    public final long seekTo(long targetTime, int flag) {
        return this.nativeSeekTo(this.nativeHandle, targetTime, flag);
    }

    private native long nativeCreate(String filepath);

    private native long nativeCurPosition(long nativeHandle);

    private native void nativeDecodeCurFrame(long nativeHandle, Bitmap targetBitmap);

    private native void nativeDestroy(long nativeHandle);

    private native long nativeGetAvgKeyFrameGap(long nativeHandle);

    private native Bitmap.Config nativeGetDecodeColorConfig(long nativeHandle);

    private native int nativeGetDecodeHeight(long nativeHandle);

    private native int nativeGetDecodeWidth(long nativeHandle);

    private native long nativeGetLastKeyFrameTime(long nativeHandle);

    private native long nativeGetNextKeyFrameTime(long nativeHandle, long request);

    private native boolean nativeInit(long nativeHandle, int maxDecodeThread, Bitmap.Config colorConf);

    private native boolean nativeIsColorConfigSupported(long nativeHandle, Bitmap.Config colorConf);

    private native boolean nativeReachEnd(long nativeHandle);

    private native void nativeRelease(long nativeHandle);

    private native long nativeSeekTo(long nativeHandle, long offset, int flag);
}
