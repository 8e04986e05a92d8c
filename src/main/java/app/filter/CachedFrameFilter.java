/*
 * Passes each frame through unchanged while holding a retained reference to the latest one; the
 * previous reference is dropped on each call and on release.
 */
package app.filter;

import app.gpu.texture.GlTexture;
import app.media.export.Surfaced;

public final class CachedFrameFilter extends BaseFrameFilter {

  public GlTexture cachedFrame;

  public CachedFrameFilter(Surfaced surfaced) {
    super(surfaced);
  }

  @Override
  public GlTexture process(final GlTexture src, int renderWidth, int renderHeight) {
    if (this.cachedFrame != null) {
      this.cachedFrame.release();
      this.cachedFrame = null;
    }

    // Two retains: one is owned by cachedFrame, the other is handed to the caller.
    src.retain();
    this.cachedFrame = src;

    src.retain();
    return src;
  }

  @Override
  public void release() {
    if (this.cachedFrame != null) {
      this.cachedFrame.release();
      this.cachedFrame = null;
    }
  }

}
