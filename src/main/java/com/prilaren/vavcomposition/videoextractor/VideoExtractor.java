/*
 * Wraps a native metadata extractor reached through a handle. The constructor creates the native
 * object, and setDataSource points it at a path or at a content descriptor it opens. The getters
 * then query the native object through the handle. release frees the native object, closes any
 * descriptor and zeroes the handle, so a second release does nothing.
 */
package com.prilaren.vavcomposition.videoextractor;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/**
 * Java side of the native (ffmpeg) metadata extractor. Keys: video_codec, audio_codec, bitrate,
 * video_width, video_height, rotate, framerate.
 */
public class VideoExtractor {

    /**
     * Zero once released; the getters still pass it to native code unchanged.
     */
    public long nativeHandle;

    public VideoExtractor() {
        this.nativeHandle = nativeCreate();
    }

    public void setDataSource(String path) throws IOException {
        if (!nativeSetDataSource(this.nativeHandle, path)) {
            throw new IOException("setDataSource failed: " + path);
        }
    }

    /** The descriptor stays open until release, as the native side reads from it. */
    public void setDataSource(Context context, Uri uri) throws IOException {
        ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
        // openFileDescriptor can return null, which is reported as an IOException.
        if (pfd == null) {
            throw new IOException("cannot open " + uri);
        }
        // Stored before the native call, so release closes the descriptor even when the native
        // setup fails.
        this.fileDescriptor = pfd;
        if (!nativeSetDataSourceFd(this.nativeHandle, pfd.getFd())) {
            throw new IOException("setDataSource failed: " + uri);
        }
    }

    private ParcelFileDescriptor fileDescriptor;

    public String extractMetadata(String key) {
        return nativeExtractMetadata(this.nativeHandle, key);
    }

    /** Width and height after the rotation is applied. */
    public int[] getRotatedSize() {
        return nativeGetRotatedSize(this.nativeHandle);
    }

    /** Duration in microseconds. */
    public long getDuration() {
        return nativeGetDuration(this.nativeHandle);
    }

    public void release() {
        if (this.nativeHandle != 0) {
            nativeRelease(this.nativeHandle);
            this.nativeHandle = 0;
        }
        if (this.fileDescriptor != null) {
            try {
                this.fileDescriptor.close();
            } catch (IOException ignored) {
            }
            this.fileDescriptor = null;
        }
    }

    private native long nativeCreate();

    private native boolean nativeSetDataSource(long handle, String path);

    private native boolean nativeSetDataSourceFd(long handle, int fd);

    private native String nativeExtractMetadata(long handle, String key);

    private native int[] nativeGetRotatedSize(long handle);

    private native long nativeGetDuration(long handle);

    private native void nativeRelease(long handle);
}
