/*
 * Draws each source frame, letterboxed, into the target viewport using a black clear color, and
 * can capture part of a frame once as a Bitmap. FilterStateUpdater arms a capture by setting
 * maskTexture, cropRect, pendingCallback and hasPendingRect. The next process call then renders
 * the frame into a scratch target, reads its pixels when a callback is set, and clears the
 * request. updateSize places the display quad from the fitted out size.
 */
package app.filter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;

import java.nio.Buffer;

import app.gl.filter.ShowFilter;
import app.gpu.texture.GlTexture;
import app.gpu.texture.RenderTargetManager;
import app.media.export.Surfaced;
import glutil.GlConstants;

public final class CropFilter extends BaseFrameFilter {

  public ShowFilter maskTexture;
  public ShowFilter overlayTexture;
  public RenderTargetManager framebuffer;
  public Rect cropRect;
  public BitmapCallback pendingCallback;

  public boolean hasPendingRect;

  public CropFilter(Surfaced surfaced) {
    super(surfaced);

    this.overlayTexture = new ShowFilter();
    this.overlayTexture.clearColor = new float[] { 0f, 0f, 0f, 1f };

    this.framebuffer = context.getRenderer();

  }

  @Override
  public GlTexture process(final GlTexture src, int renderWidth, int renderHeight) {
    if (hasPendingRect) {
      // With no crop rect, the scratch target takes the fitted out size; either way, each side is
      // clamped to at least 1 pixel.
      int maskW = cropRect != null ? cropRect.width() : this.outWidth;
      int maskH = cropRect != null ? cropRect.height() : this.outHeight;

      maskW = Math.max(1, maskW);
      maskH = Math.max(1, maskH);

      // 先创建一个 FBO
      final GlTexture maskRenderTarget = framebuffer.createTexture(maskW, maskH);
      // 绑定
      framebuffer.bindTarget(maskRenderTarget);

      this.maskTexture.show(src.textureId, GlConstants.DISPLAY_TEXTURE_COORDS, null);

      if (pendingCallback != null && hasPendingRect) {
        // 读取 pixels
        Bitmap bmp = cropRect != null ?
                GlConstants.captureBitmap(cropRect.left, cropRect.top, cropRect.width(), cropRect.height()) :
                GlConstants.captureBitmap(0, 0, maskW, maskH);

        // The scratch target is popped and released before the callback runs, so the callback
        // receives only the Bitmap.
        framebuffer.popTarget();
        framebuffer.releaseTexture(maskRenderTarget);

        pendingCallback.accept(bmp);
      }
      // Cleared whether or not a callback was set, so each request is served at most once.
      hasPendingRect = false;
      pendingCallback = null;
    }

    GLES20.glViewport(0, 0, this.targetWidth, this.targetHeight);
    this.overlayTexture.show(src.textureId, GlConstants.DISPLAY_TEXTURE_COORDS, null);

    // Returns the source itself, with an extra reference for the caller.
    src.retain();
    return src;
  }

  @Override
  public void updateSize(
      int srcWidth, int srcHeight, int targetWidth, int targetHeight) {
    // Unchanged sizes skip both the recompute and the vertex buffer rewrite.
    if (targetWidth == this.targetWidth
        && srcWidth == this.srcWidth
        && targetHeight == this.targetHeight
        && srcHeight == this.srcHeight) {
      return;
    }

    super.updateSize(srcWidth, srcHeight, targetWidth, targetHeight);

    float width = this.targetWidth;
    float height = this.targetHeight;
    // Maps the centered out rect to clip space: target 1080x1080 with out 1080x608 gives offsetY
    // 0.2185, so top is -0.563 and bottom 0.563, while left and right stay -1 and 1.
    float offsetX = (this.targetWidth - this.outWidth) * 0.5F / width;
    float offsetY = (this.targetHeight - this.outHeight) * 0.5F / height;

    float left = offsetX * 2 - 1f;
    float top = offsetY * 2 - 1f;
    float right = (this.outWidth / width + offsetX) * 2 - 1f;
    float bottom = (this.outHeight / height + offsetY) * 2 - 1f;

    if (overlayTexture != null) {
      float[] coords = new float[] {
          left, bottom,
          right, bottom,
          left, top,
          right, top,
      };
      if (8 >= overlayTexture.posCoords.length) {
        ((Buffer) overlayTexture.posBuffer).position(0);
        overlayTexture.posBuffer.put(coords);
        ((Buffer) overlayTexture.posBuffer).position(0);
      }
    }
  }

  @Override
  public void release() {
    if (overlayTexture != null) {
      overlayTexture.release();
      overlayTexture = null;
    }
  }

  public static class BitmapCallback {
    public void accept(Bitmap bmp) {
      throw null;
    }
  }

}
