/*
 * Turns rendered frames into saved segmentation masks. It makes an EGL surface current, then
 * repeatedly claims the next slot of the exporter's ring of frame renderers under reentrantLock.
 * It draws that slot's texture, reads the pixels back and passes them to one of two segmentation
 * paths, saving each 224×224 mask to a path built from the cache key, suffix and frame index and
 * reporting progress per frame. The loop ends when exporter.state leaves 1, when a slot marked
 * fenceEnabled is done, or on an exception. Normal and failing ends both go through exporter.fail,
 * with code 1000 or 1006, and then wake the waiters on pixelBuffer.
 */
package app.media.export;

import android.graphics.Bitmap;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.util.Log;

import app.decoder.DecodeListener;
import gl.GLMatrix;
import gl.Texture2D;
import app.media.BitmapDecoder;

import com.prilaren.jni.segment.SegmentHelper;
import com.prilaren.videoretouch.page.background.BackgroundRemoveActivity;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;

public final class CutoutExportTask implements Runnable {
    public final ExportPipeline exporter;
    public final int fps;
    public final int width;
    public final int height;
    public final boolean orientation;
    public final ExportPipeline.Callback2 callback;
    public final String cacheKey;
    public final String fileSuffix;

    public final long startOffset;
    public final DecodeListener progressListener;
    public final long frameStamp;

    public CutoutExportTask(ExportPipeline exporter, int fps, int width, int height, boolean orientation,
                            ExportPipeline.Callback2 callback, String cacheKey, String fileSuffix,
                            long startOffset, DecodeListener progressListener,
                            long frameStamp) {
        this.exporter = exporter;
        this.fps = fps;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        this.callback = callback;
        this.cacheKey = cacheKey;
        this.fileSuffix = fileSuffix;
        this.startOffset = startOffset;
        this.progressListener = progressListener;
        this.frameStamp = frameStamp;
    }

    @Override
    public final void run() {
        final ExportPipeline exporter = this.exporter;
        int fps = this.fps;
        int width = this.width;
        int height = this.height;
        boolean orientation = this.orientation;
        String cacheKey = this.cacheKey;
        String fileSuffix = this.fileSuffix;

        long startOffset = this.startOffset;
        DecodeListener progressListener = this.progressListener;
        long frameStamp = this.frameStamp;
        // Frame length in µs from fps, using double division, so 30 fps gives 33333. fps 0 gives
        // Long.MAX_VALUE, which puts every frame at index 0.
        long frameDurationUs = (long) (TimeUnit.SECONDS.toMicros(1) / (double) fps);
        try {
            exporter.abandoned = true;

            // The surface is created and made current before glRenderer.init, so the GL setup runs
            // against this thread's context.
            EGLSurface surfaceOld = exporter.eglSurfaceOld = exporter.outputSurfaceHolder.createEglSurface(width, height);
            exporter.outputSurfaceHolder.makeCurrent(surfaceOld);

            exporter.glRenderer.init();

            while (exporter.state == 1) {
                exporter.reentrantLock.lock();
                ExportPipeline.FrameRenderer frameState;
                try {
                    // exporter.height is this task's slot cursor and exporter.width the other
                    // side's. The wait lasts while the other cursor is -1 or sits on the next
                    // slot. With poolSize 4, height 1 and width 2, slot 2 stays blocked until
                    // width moves on to 3.
                    int nextIndex = (exporter.height + 1) % exporter.poolSize;
                    // 循环直到收集到下一帧
                    while (exporter.state == 1) {
                        int readIndex = exporter.width;
                        if (readIndex != -1 && nextIndex != readIndex) {
                            break;
                        }

                        // 缓冲区满, 等待
                        try {
                            // Waiting in 50 ms steps means a change of state away from 1 is seen
                            // even without a signal. An interrupt leaves the wait loop.
                            exporter.notFull.await(50, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                            Log.e("GlVideoExporter", "runExport: ", e);
                            break;
                        }
                    }

                    // 已停止, 结束导出循环
                    if (exporter.state != 1) {
                        break;
                    }

                    // 收集到下一帧了
                    exporter.height = nextIndex;
                    frameState = exporter.renderers.get(nextIndex);
                    // The cursor is advanced and notEmpty signalled while the lock is still held;
                    // the slot's contents are used only after unlocking.
                    exporter.notEmpty.signalAll();
                } finally {
                    exporter.reentrantLock.unlock();
                }

                // The two cursors meeting is treated as an error and ends the export through the
                // 1006 path.
                if (exporter.height == exporter.width) {
                    throw new RuntimeException(exporter.height + " " + exporter.width);
                }

                // With fence sync, each slot must carry a fence. The GL command stream waits on it
                // before the texture is sampled, and the fence is then deleted and zeroed.
                if (ExportPipeline.fenceSyncSupported) {
                    if (frameState.fence == 0L) {
                        throw new RuntimeException("???");
                    }
                    GLES20.glFlush();
                    GLES30.glWaitSync(frameState.fence, 0, -1L);
                    GLES30.glDeleteSync(frameState.fence);
                    frameState.fence = 0L;
                }

                Texture2D texture = frameState.renderer;
                long readStart = System.currentTimeMillis();
                // The slot texture is drawn with an identity vertex matrix over the whole width ×
                // height surface, then read back as GL_RGBA, GL_UNSIGNED_BYTE data, 4 bytes per
                // pixel.
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                exporter.glRenderer.useProgram();
                exporter.glRenderer.setViewport(width, height);
                GLMatrix vertexMatrix = exporter.glRenderer.vertexMatrix;
                Matrix.setIdentityM(vertexMatrix.mat, 0);
                ((Buffer) vertexMatrix.buffer.put(vertexMatrix.mat)).position(0);
                exporter.glRenderer.bindTexture(texture);
                exporter.glRenderer.draw(null);
                GLES20.glUseProgram(0);
                ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
                GLES20.glReadPixels(0, 0, width, height, 6408, 5121, pixels);
                Log.e("VideoCutoutExporter",
                        "runExport: 读取纹理耗时: " + (System.currentTimeMillis() - readStart) + "ms");

                long segmentStart = System.currentTimeMillis();
                Bitmap bitmap;
                // With cutoutNative, a full-size mask is produced and scaled to 224×224; a
                // 720×1280 mask is scaled by 224/720 and 224/1280. Without it, SegmentHelper
                // writes straight into a 224×224 bitmap.
                if (exporter.cutoutNative != null) {
                    Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    exporter.cutoutNative.maskForSrcImage(pixels.array(), width, height, orientation, mask, new int[0]);
                    if (mask == null) {
                        bitmap = null;
                    } else {
                        int maskHeight = mask.getHeight();
                        int maskWidth = mask.getWidth();
                        float targetSize = 224;
                        android.graphics.Matrix scale = new android.graphics.Matrix();
                        scale.postScale(targetSize / maskWidth, targetSize / maskHeight);
                        bitmap = Bitmap.createBitmap(mask, 0, 0, maskWidth, maskHeight, scale, true);
                    }
                    mask.recycle();
                } else {
                    bitmap = Bitmap.createBitmap(224, 224, Bitmap.Config.ARGB_8888);
                    int[] segmentResult = new int[4];
                    SegmentHelper.nativeApplySegModel(exporter.frameTimeNs, pixels.array(), width, height, 4,
                            bitmap, 224, 224, segmentResult, false);
                }
                Log.e("VideoCutoutExporter",
                        "runExport: 抠图识别耗时: " + (System.currentTimeMillis() - segmentStart) + "ms");

                long saveStart = System.currentTimeMillis();
                // Mask files are numbered by frame, not timestamp. With startOffset 0, 30 fps
                // (33333 µs) and a timestamp of 1000000, the index is 30.
                int frameIndex = (int) ((startOffset + frameState.timestamp) / frameDurationUs);
                String maskPath = BackgroundRemoveActivity.companion.buildCutoutPath(cacheKey, fileSuffix, frameIndex);
                BitmapDecoder.saveBitmap(bitmap, maskPath);
                bitmap.recycle();
                ((Buffer) pixels).clear();
                Log.e("VideoCutoutExporter", "图片key时间: " + frameState.timestamp);
                Log.e("VideoCutoutExporter",
                        "保存图片耗时: " + (System.currentTimeMillis() - saveStart) + "ms");
                Log.e("VideoCutoutExporter", "runExport: generated mask bitmap: " + maskPath);
                // Progress gets the slot's timestamp and the frameStamp passed in at construction.
                if (progressListener != null) {
                    progressListener.onProgress(frameState.timestamp, frameStamp);
                }

                if (exporter.height == exporter.width) {
                    throw new RuntimeException(exporter.height + " " + exporter.width);
                }

                // A slot with fenceEnabled set is the last one: the loop ends after its mask is
                // saved.
                if (frameState.fenceEnabled) break;
            }
            exporter.getSize();

            // Normal completion is also reported through fail, with code 1000.
            exporter.fail(1000, "正常导出结束", null);
        } catch (Throwable e) {
            Log.e("GlVideoExporter", "runExport: ", e);
            // On any error the state is set to 2 under exporter.lock, and the failure is reported
            // with code 1006 and the cause.
            synchronized (exporter.lock) {
                exporter.state = 2;
            }
            exporter.getSize();
            exporter.fail(1006, "未知异常", e);
        } finally {
            // Waiters on pixelBuffer are woken on every exit, normal or failed.
            synchronized (exporter.pixelBuffer) {
                exporter.pixelBuffer.notifyAll();
            }
        }
    }
}
