package sizing;

import app.media.export.PreviewHost;

/**
 * One sizing action per type: 6 applies a preview host's new surface size to its viewport.
 */
public final class ApplyTask implements Runnable {
    public final Object target;
    public final int type;

    public ApplyTask(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public final void run() {
        switch (type) {
            // Every type takes this branch, not only 6, so target must always be a PreviewHost.
            case 6:
            default:
                ((PreviewHost) target).refreshTransform();
                break;
        }
    }
}
