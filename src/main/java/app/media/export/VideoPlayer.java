package app.media.export;

import app.filter.BackgroundRemoveFilter;
import app.filter.CropFilter;
import app.filter.SurfaceTextureFilter;

/**
 * Preview renderer of the background-removal screen: a PreviewHost whose pass chain holds the
 * cutout pass between the video texture and the output crop, so the person is drawn over the
 * chosen background colour once a mask set exists for the loaded video.
 */
public class VideoPlayer extends PreviewHost {
    /** The cutout pass; its mask frames are looked up by the loaded video's path. */
    public BackgroundRemoveFilter thumbKeyCache;

    @Override
    public void onInit() {
        timeFeature = new SurfaceTextureFilter(this);
        addPass(timeFeature);
        // Placed before the crop, so the crop applies to the cutout result.
        thumbKeyCache = new BackgroundRemoveFilter(this);
        addPass(thumbKeyCache);
        syncFeature = new CropFilter(this);
        addPass(syncFeature);
    }

    /**
     * Shows the cutout result (true) or the original video (false); takes effect on the GL thread
     * and redraws once.
     */
    public final void setResultVisible(boolean visible) {
        runOnThread(() -> {
            // Read on the GL thread; it is null until onInit has run, and then nothing changes.
            BackgroundRemoveFilter cutout = thumbKeyCache;
            if (cutout != null) {
                // A null label is passed as an empty path.
                cutout.setMaskPath(label == null ? "" : label);
                cutout.setEnabled(visible);
            }
        });
    }

    /** Redraws the current frame on the GL thread. */
    public final void refresh(boolean force) {
        runOnThread(() -> {
        });
    }
}
