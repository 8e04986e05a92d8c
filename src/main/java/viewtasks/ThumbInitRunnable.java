package viewtasks;

import com.prilaren.videoretouch.view.ThumbnailView;

/**
 * Runnable whose kind picks the owner and the action; kind 3 takes a thumbnail strip's size once
 * it has been laid out: square thumbs as tall as the strip, over its width unless a seek bar set
 * the width already.
 */
public final class ThumbInitRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ThumbInitRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                ThumbnailView view = (ThumbnailView) target;
                // A width already set, for example by a seek bar, is kept; only an unset width
                // takes the laid-out width.
                if (view.layoutWidth <= 0) {
                    view.setLayoutWidth(view.getWidth());
                }
                // Before layout the height is 0. The thumb sizes then stay unchanged rather than
                // becoming zero.
                if (view.getHeight() > 0) {
                    view.thumbWidth = view.getHeight();
                    view.thumbHeight = view.getHeight();
                }
                return;
            }
        }
    }
}
