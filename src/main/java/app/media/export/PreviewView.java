/*
 * Draws an image preview on a SurfaceHolder surface using a GlRenderer thread that this view
 * starts and listens to. Surface callbacks attach and detach the surface. The first nonzero
 * surfaceChanged records the surface and view sizes and posts a CallbackRunnable. setImage swaps
 * in a new texture, then updateLayout notifies the listener, and fitContent sizes the viewport
 * from the texture, the view and the GPU limit and reports readiness once. Work reaches the GL
 * thread through post, which queues events, and through requestRender, which sends a message
 * carrying a task.
 */
package app.media.export;

import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;
import android.util.Size;
import android.view.SurfaceHolder;

import app.data.StateTask;
import app.filter.BaseFrameFilter;
import app.gl.GlRenderer;
import app.gpu.texture.GlTexture;
import app.task.CallbackRunnable;
import glutil.GlConstants;
import app.filter2.GlViewportFilter;
import app.filter2.TextureFilter;

public class PreviewView extends BaseGlRenderer implements SurfaceHolder.Callback, GlRenderer.GlRendererListener {

    /**
     * Shared by all instances. It stays 0 until the first fitContent queries GL_MAX_TEXTURE_SIZE.
     */
    public static int maxTextureSize;
    public TextureFilter imageRenderer;
    public GlViewportFilter videoRenderer;
    public Listener listener;
    public PlainBitmapLoader loader;
    public BitmapLoader bitmapLoader;
    public Size contentSize;
    public Size surfaceSize;
    public Size imageSize;
    public Size viewSize;
    /**
     * Turns true at most once, in fitContent. After that, onReady is not sent again.
     */
    public boolean ready;
    public final GlRenderer glThread = new GlRenderer();

    public PreviewView() {
        this.glThread.listener = this;
        this.glThread.start();
    }

    @Override
    public final void onPause() {
        dirty = true;
        glThread.drawNow(null);
        dirty = false;
        glThread.drawNow(null);
    }

    @Override
    public final BaseFrameFilter createPass() {
        if (videoRenderer == null) {
            videoRenderer = new GlViewportFilter(this);
        }
        return videoRenderer;
    }

    @Override
    public void onInit() {
        addPass(imageRenderer = new TextureFilter(this));
        addPass(videoRenderer = new GlViewportFilter(this));
    }

    @Override
    public final void onViewportChanged() {
        this.post(StateTask.ONE);
        requestRender();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Zero sizes are ignored, and so is every change after the first, because surfaceSize
        // stays set. Resizing the surface later does not update these sizes.
        if (width == 0 || height == 0) {
            return;
        }
        if (this.surfaceSize != null) {
            return;
        }

        this.surfaceSize = new Size(width, height);
        this.viewSize = new Size(width, height);
        this.post(new CallbackRunnable(this, 3));
    }

    public final TextureFilter getImageDrawer() {
        if (imageRenderer == null) {
            imageRenderer = new TextureFilter(this);
        }
        return imageRenderer;
    }

    public final void updateLayout() {
        Size size = imageSize;
        // The size falls back from imageSize to contentSize, then to 0 by 0. The listener is told
        // before the viewport is refit.
        if (size == null && contentSize == null) {
            size = new Size(0, 0);
        } else if (size == null) {
            size = contentSize;
        }
        Listener listener = this.listener;
        if (listener != null) {
            size.getWidth();
            size.getHeight();
            listener.onSizeChanged();
        }
        fitContent();
    }

    public final void fitContent() {
        // Does nothing until the surface has been sized and an image texture is set.
        if (viewSize != null && surfaceSize != null) {
            GlTexture texture;
            if ((texture = getImageDrawer().getTexture()) == null) {
                return;
            }

            int imageW = texture.width;
            int imageH = texture.height;
            // glGetIntegerv needs a current GL context, so fitContent belongs on the GL thread. A
            // nonpositive result falls back to 4000.
            if (maxTextureSize == 0) {
                float[] identity = GlConstants.IDENTITY_MATRIX;
                int[] values = new int[1];
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, values, 0);
                int queried = values[0];
                maxTextureSize = queried <= 0 ? 4000 : queried;
            }

            // fit the image into twice the view size, capped by the GPU texture limit
            float[] floats = {Math.min(viewSize.getWidth() * 2.0F, maxTextureSize), Math.min(viewSize.getHeight() * 2.0F, maxTextureSize)};
            float contentWidth = imageW;
            float contentHeight = imageH;
            float maxWidth = floats[0];
            float maxHeight = floats[1];
            if (contentWidth > 0.0F && contentHeight > 0.0F) {
                // Example: a 1080×1920 view with a 4096 limit gives bounds of 2160×3840. A
                // 4000×3000 image then scales by min(0.54, 1.28) = 0.54 to 2160×1620.
                float scale = Math.min(maxWidth / contentWidth, maxHeight / contentHeight);
                floats[0] = contentWidth * scale;
                floats[1] = contentHeight * scale;
            } else {
                floats[0] = 0.0F;
                floats[1] = 0.0F;
            }

            // Clamping to the image size means a small image is never enlarged: a 1000×750 image
            // would scale to 2160×1620 but stays 1000×750.
            int width = Math.min(Math.round(floats[0]), imageW);
            int height = Math.min(Math.round(floats[1]), imageH);
            this.setViewport(width, height, viewSize.getWidth(), viewSize.getHeight());

            if (!this.ready) {
                // Readiness needs initialized, viewSize and contentSize together, and it is only
                // recomputed while still false.
                this.ready = this.initialized && this.viewSize != null && this.contentSize != null;
                if (this.ready) {
                    Listener listener;
                    if ((listener = this.listener) != null) {
                        listener.onReady();
                    }
                }
            }
        }
    }

    public final void setImage(GlTexture texture) {
        int imageW = texture.width;
        int imageH = texture.height;

        imageSize = new Size(imageW, imageH);

        TextureFilter imageRenderer = getImageDrawer();
        // The previous texture is released before the new one is stored, so this renderer owns
        // each texture it is given.
        if (imageRenderer.texture != null) {
            imageRenderer.texture.release();
            imageRenderer.texture = null;
        }

        imageRenderer.texture = texture;

        updateLayout();
    }

    /**
     * Synchronized, so concurrent callers send their messages one at a time. Nothing is sent while
     * the GL thread has no handler. The task goes out with what 4 and no delay.
     */
    public final synchronized void requestRender() {
        this.glThread.prepare();
        androidx.activity.n_2 task = new androidx.activity.n_2(this, 5);
        Handler handler = glThread.handler;
        if (handler != null) {
            handler.obtainMessage(4);
            Message message = Message.obtain(glThread.handler, task);
            message.what = 4;
            glThread.handler.sendMessageDelayed(message, 0L);
        }
    }

    @Override
    public final void post(Runnable task) {
        glThread.queueEvent(task);
    }

    @Override
    public final void onGlContextCreated() {
    }

    @Override
    public final void onDrawFrame() {
        try {
            this.render(this.outputX, this.outputY);
        } catch (Exception e) {
            // a failed frame is skipped
        }
    }

    @Override
    public final void onGlContextShutdown() {
    }

    @Override
    public final void onGlSurfaceCreated() {
    }

    @Override
    public final void onGlSurfaceDestroyed() {
    }

    public interface Listener {

        void onSizeChanged();

        void onReleased();

        void onReady();
    }

    @Override
    public final void runOnThread(Runnable task) {
        this.post(new androidx.fragment.app.e_2(this, task, 2));
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        this.glThread.attachSurface(surfaceHolder.getSurface());
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        this.glThread.detachSurface();
    }

    /**
     * Null until the first nonzero surfaceChanged.
     */
    @Override
    public final Size getSize() {
        return this.surfaceSize;
    }
}
