/*
 * Renders one slot of a LookupFilter at a given size, converts the result to a Bitmap and hands
 * the Bitmap to the callback.
 */
package app.filter;

import android.graphics.Bitmap;

import app.gpu.texture.GlTexture;

public final class FrameDeliveryTask implements Runnable {
  public final LookupFilter owner;
  public final LookupFilter.BitmapCallback callback;
  public final int layerIndex;
  public final int width;

  public final int height;
  public FrameDeliveryTask(LookupFilter tweenFilter, int layerIndex, int width,
                           int height, LookupFilter.BitmapCallback callback) {
    this.owner = tweenFilter;
    this.layerIndex = layerIndex;
    this.width = width;
    this.height = height;
    this.callback = callback;
  }

  @Override
  public final void run() {
    LookupFilter filter = owner;
    int layerIndex = this.layerIndex;
    int width = this.width;

    int height = this.height;
    LookupFilter.BitmapCallback callback = this.callback;

    // A missing key gives a null slot, and renderSlot then returns a texture of the requested size
    // with nothing drawn into it.
    LookupFilter.TextureSlot slot = filter.slots.get(layerIndex);
    GlTexture texture = filter.renderSlot(slot, width, height);

    Bitmap bmp = texture.toBitmap(true);
    // The texture is released once copied, before the callback runs.
    texture.release();

    callback.accept(bmp);
  }
}
