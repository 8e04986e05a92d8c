/*
 * Runs one of two deferred actions chosen by kind. Kind 0 hands a list of thumbs to the thumb load
 * listener of a range's owner, and any other kind loads a texture from a path into a preview view.
 * Target and payload are untyped and are cast in run according to kind, so a caller must pair them
 * to match the kind or run throws ClassCastException.
 */
package app.thumb;

import android.util.Size;

import com.prilaren.videoretouch.view.ThumbnailView;

import app.gpu.texture.GlTexture;
import app.media.export.PreviewView;

import java.util.List;
import java.util.Objects;

import app.filter2.TextureFilter;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ThumbClient.AlignThumbRange range = (ThumbClient.AlignThumbRange) this.target;
                List thumbs = (List) this.payload;
                // Throws NullPointerException if the owner has no client, before the listener is
                // reached.
                Objects.requireNonNull(range.owner.client);
                ((ThumbnailView.ThumbLoadListener) range.owner.listener).onThumbsLoaded(thumbs, 1);
                return;

            default:
                PreviewView view = (PreviewView) this.target;
                String path = (String) this.payload;
                GlTexture t = view.bitmapLoader.load(path);
                // A null texture from the loader leaves the view's content size and current
                // texture as they were.
                if (null != t) {
                    view.contentSize = new Size(t.width, t.height);

                    TextureFilter drawer = view.getImageDrawer();

                    // release the previously shown texture before replacing it
                    if (null != drawer.texture) {
                        drawer.texture.release();
                        drawer.texture = null;
                    }

                    drawer.texture = t;
                    // Layout is refreshed only after both the new content size and the new texture
                    // are in place.
                    view.updateLayout();
                }
                return;
        }
    }

    public DispatchTask(Object target, Object payload, int type) {
        this.kind = type;
        this.target = target;
        this.payload = payload;
    }
}
