package tasks;

import java.util.List;

import app.filter.RenraRelFilter;
import app.media.export.PlayerEngine;
import com.prilaren.videoretouch.bean.video.RenraRelEditFrameModel;

/**
 * One Runnable type holding a target and a kind; the kind picks which action run performs on the
 * target.
 */
public final class StopTask implements Runnable {
    public final Object target;
    public final List<RenraRelEditFrameModel> models;
    public final int kind;

    public StopTask(Object target, List<RenraRelEditFrameModel> models, int kind) {
        this.target = target;
        this.models = models;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Replaces the boxes the fast-erase blur pass draws (posted to the GL thread, so the
            // pass never sees a half-updated list).
            case 1:
            default: {
                PlayerEngine engine = (PlayerEngine) target;
                RenraRelFilter blur = engine.blurFeature;
                // With no blur feature the new boxes are dropped, not kept for later.
                if (blur != null) {
                    // The filter's own list is refilled in place. Later additions to or removals
                    // from models are not seen by it.
                    blur.getModels().clear();
                    blur.getModels().addAll(models);
                }
                break;
            }
        }
    }
}
