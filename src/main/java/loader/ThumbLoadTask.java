package loader;

import androidx.core.util.Consumer;

import com.prilaren.videoretouch.view.ThumbnailView;

import app.media2.DecoderConfig;

/**
 * Probes the video off the main thread, then hands its DecoderConfig to the loader on the main
 * thread, whose Looper the thumb manager needs; nothing is handed over once the screen is gone.
 * Posting through the view queues it behind the strip's own size step (ThumbInitRunnable), so
 * the thumbs are laid out over the strip's width.
 */
public final class ThumbLoadTask implements Runnable {
    public final ThumbnailView view;
    public final String path;
    public final Consumer<DecoderConfig> loader;

    public ThumbLoadTask(ThumbnailView view, String path, Consumer<DecoderConfig> loader) {
        this.view = view;
        this.path = path;
        this.loader = loader;
    }

    @Override
    public final void run() {
        DecoderConfig config = new DecoderConfig(path);
        view.post(() -> {
            if (view.isActivityDestroyed()) {
                return;
            }
            // The strip spans the whole video.
            view.updateThumbsForDuration(config.duration);
            loader.accept(config);
        });
    }
}
