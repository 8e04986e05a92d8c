/*
 * Loads a segmentation model and starts the cutout export for an ExportPipeline. While holding the
 * owner's reentrantLock it installs the model, sizes the frame renderer pool from device memory
 * and rebuilds the renderers list. After unlocking it clears frameReady and abandoned, submits a
 * CutoutDecodeTask and a CutoutExportTask, and keeps both futures. The constructor fixes the
 * device type at 201, the frame rate at 30, native cutout on and the offset at 0.
 */
package app.media.export;

import android.app.ActivityManager;

import app.decoder.DecodeListener;

import com.prilaren.jni.segment.RvmMnnCutoutNative;
import com.prilaren.jni.segment.SegmentHelper;
import com.prilaren.utils.EncryptShaderUtil;
import com.prilaren.videoretouch.App;

public final class SegmentModelLoader implements Runnable {
    public final ExportPipeline owner;
    public final String modelPath;
    public final int deviceType;
    public final int videoWidth;
    public final int videoHeight;
    public final int frameRate;
    public final long durationUs;
    public final boolean useNativeCutout;
    public final ExportPipeline.Callback2 callback;
    public final String tag1;
    public final String tag2;
    public final long offsetUs;
    public final DecodeListener config;

    public SegmentModelLoader(ExportPipeline owner, String modelPath, int videoWidth, int videoHeight, long durationUs, ExportPipeline.Callback2 callback, String tag1, String tag2, DecodeListener config) {
        this.owner = owner;
        this.modelPath = modelPath;
        this.deviceType = 201;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.frameRate = 30;
        this.durationUs = durationUs;
        this.useNativeCutout = true;
        this.callback = callback;
        this.tag1 = tag1;
        this.tag2 = tag2;
        this.offsetUs = 0L;
        this.config = config;
    }

    @Override
    public final void run() {
        ExportPipeline owner = this.owner;
        String path = this.modelPath;
        int dt = this.deviceType;
        int vw = this.videoWidth;
        int vh = this.videoHeight;
        int fr = this.frameRate;
        long du = this.durationUs;
        boolean cutout = this.useNativeCutout;
        ExportPipeline.Callback2 callback = this.callback;
        String tag1 = this.tag1;
        String tag2 = this.tag2;
        long offset = this.offsetUs;
        DecodeListener config = this.config;
        owner.reentrantLock.lock();
        // The lock is released in the finally below, before the worker tasks are submitted, also
        // when reading the model or installing it throws.
        try {
            // The native cutout flag picks RvmMnnCutoutNative; otherwise the created model handle
            // is stored in frameTimeNs.
            byte[] modelData = EncryptShaderUtil.instance.getBinFromFullPath(path);
            if (cutout) {
                owner.cutoutNative = new RvmMnnCutoutNative();
                owner.cutoutNative.install(modelData, modelData.length);
            } else {
                owner.frameTimeNs = SegmentHelper.nativeCreateSegModel(dt, modelData);
            }

            ActivityManager am = (ActivityManager) App.appContext.getSystemService("activity");
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            float gbStorage;
            if (am == null) {
                gbStorage = -1.0f;
            } else {
                am.getMemoryInfo(mi);
                // Converts to decimal gigabytes, so 8,000,000,000 bytes gives 8.0. Without an
                // ActivityManager the value is -1, which makes the size below negative and
                // therefore 3.
                gbStorage = mi.totalMem / 1000.0f / 1000.0f / 1000.0f;
            }
            // Frame buffers may take up to a twentieth of total memory, RGBA at 4 bytes per pixel.
            int size = (int) ((long) (gbStorage / 20.0 * 1000.0 * 1000.0 * 1000.0) * 1.0 / ((long) vw * vh * 4L));
            // Clamped to between 3 and 10 frames. With 8 GB and 1920x1080, 400,000,000 / 8,294,400
            // gives 48, cut to 10. With 3 GB and 3840x2160, 150,000,000 / 33,177,600 gives 4.
            if (size < 3) {
                size = 3;
            } else if (size > 10) {
                size = 10;
            }

            owner.poolSize = size;
            // The list is rebuilt with exactly poolSize FrameRenderers while the lock is held.
            owner.renderers.clear();
            for (int i = 0; i < owner.poolSize; i++) {
                owner.renderers.add(new ExportPipeline.FrameRenderer());
            }
            int poolSize = owner.poolSize;
            owner.width = -1;
            // height takes the last pool index, 9 for a pool of 10, and width is set to -1.
            owner.height = poolSize - 1;
        } finally {
            owner.reentrantLock.unlock();
        }
        // The flags are reset after the lock is released but before either task is submitted, so
        // both tasks start with them false.
        owner.frameReady = false;
        owner.abandoned = false;

        // The decode task goes to renderExecutor and the export task to releaseExecutor; their
        // futures are kept in encodeTask and renderTask.
        owner.encodeTask = owner.renderExecutor.submit(new CutoutDecodeTask(owner, fr, du, vw, vh));
        owner.renderTask = owner.releaseExecutor.submit(new CutoutExportTask(owner, fr, vw, vh, cutout, callback, tag1, tag2, offset, config, du));
    }
}
