/*
 * Base for filters that turn one GPU texture into another. updateSize records the source and
 * target sizes and derives outWidth and outHeight, the size of the source once fitted inside the
 * target. Subclasses implement process and may override release, which does nothing here.
 */
package app.filter;

import android.graphics.RectF;

import app.gpu.texture.GlTexture;
import app.media.export.Surfaced;

public abstract class BaseFrameFilter {
  public Surfaced context;

  public int srcWidth;
  public int srcHeight;
  public int targetWidth;
  public int targetHeight;
  public int outWidth;
  public int outHeight;

  public BaseFrameFilter(Surfaced surfaced) {
    this.context = surfaced;
  }

  public void updateSize(int srcWidth, int srcHeight,
                         int targetWidth, int targetHeight) {
    this.srcWidth = srcWidth;
    this.srcHeight = srcHeight;
    this.targetWidth = targetWidth;
    this.targetHeight = targetHeight;

    float srcRatio = (float) srcWidth / srcHeight;
    float width = targetWidth;
    float height = targetHeight;
    float targetRatio = width / height;

    // Largest rect with the source aspect ratio, centered in the target
    RectF srcRect;
    // Example: source 1920x1080 into target 1080x1080 gives ratios 1.78 and 1, so the second
    // branch yields fitHeight 607.5 and top 236.25, and the out size rounds up to 1080x608.
    if (Math.abs(targetRatio - srcRatio) <= 1e-06F) {
      srcRect = new RectF(0.0F, 0.0F, width, height);
    } else if (targetRatio < srcRatio) {
      float fitHeight = width / srcRatio;
      float top = (height - fitHeight) / 2.0F;
      srcRect = new RectF(0.0F, top, width, fitHeight + top);
    } else if (targetRatio > srcRatio) {
      float fitWidth = srcRatio * height;
      float left = (width - fitWidth) / 2.0F;
      srcRect = new RectF(left, 0.0F, fitWidth + left, height);
    } else {
      srcRect = new RectF(0.0F, 0.0F, width, height);
    }
    outWidth = (int) Math.ceil(srcRect.width());
    outHeight = (int) Math.ceil(srcRect.height());
  }

  public abstract GlTexture process(
      GlTexture src, int renderWidth, int renderHeight);

  public void release() {}

}
