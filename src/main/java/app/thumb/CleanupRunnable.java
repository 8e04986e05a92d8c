/*
 * Runs a release job chosen by type. Type 0 evicts the source of every thumb in a list. Type 1
 * releases a compare drawer's encoder and stops its texture manager. Any other type stops the
 * preview host's decoding and releases its encoder. Null members are skipped, so objects that are
 * only partly built are released as far as they exist.
 */
package app.thumb;

import app.media.export.CompareVideoDrawer;
import app.media.export.PreviewHost;

import java.util.List;

public final class CleanupRunnable implements Runnable {

    public final Object target;

    public final int type;

    public CleanupRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                for (Thumb thumb : (List<Thumb>) target) {
                    if (thumb.source != null) {
                        thumb.source.evict();
                    }
                }
                break;
            case 1:
                CompareVideoDrawer drawer = (CompareVideoDrawer) target;
                if (drawer.encoder != null) {
                    drawer.encoder.release();
                }
                if (drawer.textureManager != null) {
                    drawer.textureManager.stop();
                }
                break;
            default:
                PreviewHost host = (PreviewHost) target;
                if (host.player != null) {
                    host.player.stopDecode();
                }
                if (host.encoder != null) {
                    host.encoder.release();
                }
                break;
        }
    }
}
