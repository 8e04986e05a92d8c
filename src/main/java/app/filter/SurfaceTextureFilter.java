/*
 * Copies frames from an external OES texture into regular textures. The OES texture is created
 * here for a SurfaceTexture to fill. updateTransform copies that SurfaceTexture's transform
 * matrix, and process uses the matrix to draw the OES texture into a new texture of the render
 * size, ignoring src.
 */
package app.filter;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import app.gl.filter.FormatFilter;
import app.gpu.texture.GlTexture;
import app.gpu.texture.RenderTargetManager;
import app.media.export.Surfaced;
import glutil.GlConstants;

public final class SurfaceTextureFilter extends BaseFrameFilter {

  public FormatFilter program;

  /**
   * -1 marks the texture as deleted, so release deletes it only once.
   */
  public int textureId = -1;
  public final float[] transformMatrix = new float[16];

  public RenderTargetManager framebuffer;

  public SurfaceTextureFilter(Surfaced surfaced) {
    super(surfaced);

    textureId = GlConstants.createOesTexture();
    program = new FormatFilter();

    this.framebuffer = context.getRenderer();

  }

  @Override
  public GlTexture process(final GlTexture src, int renderWidth, int renderHeight) {
    GlTexture texture = this.framebuffer.createTexture(renderWidth, renderHeight);

    this.framebuffer.bindTarget(texture);
    this.program.renderFormat(textureId, GlConstants.TEXTURE_NO_ROTATION, transformMatrix);
    this.framebuffer.popTarget();

    return texture;
  }

  @Override
  public void release() {
    if (this.program != null) {
      this.program.release();
      this.program = null;
    }

    if (textureId != -1) {
      int[] textures = { textureId };
      GLES20.glDeleteTextures(1, textures, 0);
      textureId = -1;
    }
  }

  public void updateTransform(SurfaceTexture surfaceTexture) {
    // A null SurfaceTexture leaves the previous matrix in place.
    if (surfaceTexture != null) {
      surfaceTexture.getTransformMatrix(this.transformMatrix);
    }
  }

}
