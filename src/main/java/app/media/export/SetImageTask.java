/*
 * Puts an image into a PreviewView and reports whether that worked. A Bitmap that is not recycled
 * is wrapped in a GlTexture, a String is loaded through the view's loader, and any other source
 * fails. The callback, always LoadResultConsumer.INSTANCE, receives the result.
 */
package app.media.export;

import android.graphics.Bitmap;

import app.gpu.texture.GlTexture;
import java.util.function.Consumer;
import result.LoadResultConsumer;

public final class SetImageTask implements Runnable {

    public final PreviewView owner;
    public final Object source;
    public final Consumer callback;

    @Override
    public final void run() {
        PreviewView renderer = owner;
        Object source = this.source;
        Consumer callback = this.callback;

        boolean success = false;
        GlTexture texture = null;
        if (source instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) source;
            if (!bitmap.isRecycled()) {
                texture = new GlTexture(bitmap);
            }
        } else if (source instanceof String) {
            // A null from the loader counts as failure, and setImage is then skipped.
            texture = renderer.loader.load((String) source);
        }

        if (texture != null) {
            renderer.setImage(texture);
            success = true;
        }

        if (callback != null) {
            callback.accept(success);
        }
    }

    public SetImageTask(PreviewView renderer, Object source) {
        LoadResultConsumer resultCallback = LoadResultConsumer.INSTANCE;
        this.owner = renderer;
        this.source = source;
        this.callback = resultCallback;
    }
}
