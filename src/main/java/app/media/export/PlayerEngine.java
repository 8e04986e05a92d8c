package app.media.export;

import app.filter.CropFilter;
import app.filter.RenraRelFilter;
import app.filter.SurfaceTextureFilter;

/**
 * Preview renderer of the fast-erase screen: a PreviewHost whose pass chain blurs the marked
 * boxes (RenraRelFilter) between the video texture and the output crop.
 */
public class PlayerEngine extends PreviewHost {
    /** The blur pass; its boxes are replaced through tasks.StopTask on the GL thread. */
    public RenraRelFilter blurFeature;

    @Override
    public void onInit() {
        // Passes run in the order added: video texture, blur, then crop. Moving addPass calls
        // changes where the blur applies.
        timeFeature = new SurfaceTextureFilter(this);
        addPass(timeFeature);
        blurFeature = new RenraRelFilter(this);
        addPass(blurFeature);
        syncFeature = new CropFilter(this);
        addPass(syncFeature);
    }

    /** The loaded video's duration, 0 before a video is loaded. */
    public final long getDuration() {
        return getTimestamp();
    }
}
