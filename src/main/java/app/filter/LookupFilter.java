/*
 * Keeps textures with their transform matrices under integer slot keys. Each frame, it draws the
 * slot named by currentSlot into a new texture of the render size; the source frame is not read.
 * release frees the drawing program and deletes every slot texture.
 */
package app.filter;

import android.graphics.Bitmap;
import android.util.ArrayMap;

import app.gl.filter.FormatFilter;
import app.gpu.texture.GlTexture;
import app.gpu.texture.RenderTargetManager;
import app.media.export.Surfaced;
import glutil.GlConstants;

public final class LookupFilter extends BaseFrameFilter {

  /**
   * Starts with capacity 2; its keys are the slot indices read by process and by
   * FrameDeliveryTask.
   */
  public final ArrayMap<Integer, TextureSlot> slots = new ArrayMap<>(2);
  public Integer currentSlot = 0;
  public FormatFilter program;
  public RenderTargetManager framebuffer;

  public LookupFilter(Surfaced surfaced) {
    super(surfaced);

    this.program = new FormatFilter();
    this.framebuffer = context.getRenderer();
  }

  @Override
  public void release() {
    if (this.program != null) {
      this.program.release();
      this.program = null;
    }

    for (TextureSlot slot : slots.values()) {
      GlConstants.deleteTexture(slot.textureId);
    }
    slots.clear();
  }

  /**
   * Each call returns a new texture owned by the caller; when slot is null, nothing is drawn into
   * it.
   */
  public GlTexture renderSlot(TextureSlot slot, int width, int height) {
    GlTexture tmp = this.framebuffer.createTexture(width, height);
    if (slot != null) {
      this.framebuffer.bindTarget(tmp);
      this.program.renderFormat(slot.textureId, GlConstants.TEXTURE_NO_ROTATION, slot.matrix);
      this.framebuffer.popTarget();
    }
    return tmp;
  }

  @Override
  public GlTexture process(GlTexture src, int renderWidth, int renderHeight) {
    TextureSlot slot = slots.get(currentSlot);
    GlTexture texture = renderSlot(slot, renderWidth, renderHeight);
    return texture;
  }

  public static class BitmapCallback {

    public void accept(Bitmap bmp) {
      throw null;
    }
  }

  public static final class TextureSlot {
    public int textureId;
    public final float[] matrix = new float[16];
  }

}
