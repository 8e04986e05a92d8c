/*
 * Arms a one-shot capture on a CropFilter. It creates the mask drawer if missing, stores the
 * callback and rect, and raises the pending flag that the filter's next process call consumes.
 */
package app.filter;

import android.graphics.Rect;

import app.gl.filter.ShowFilter;

public final class FilterStateUpdater implements Runnable {
  public final CropFilter owner;
  public final CropFilter.BitmapCallback callback;
  public final Rect rect;

  public FilterStateUpdater(CropFilter owner, CropFilter.BitmapCallback callback, Rect rect) {
    this.owner = owner;
    this.callback = callback;
    this.rect = rect;
  }

  @Override
  public final void run() {
    CropFilter owner = this.owner;

    final CropFilter.BitmapCallback callback = this.callback;
    final Rect rect = this.rect;

    if (owner.maskTexture == null)
      owner.maskTexture = new ShowFilter();

    owner.pendingCallback = callback;
    owner.hasPendingRect = true;
    owner.cropRect = rect;
  }
}
