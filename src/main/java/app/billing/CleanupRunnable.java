/*
 * Runs one of several unrelated jobs on a stored target, chosen by taskId. Id 1 sizes a
 * VelleRexActivity's canvas view from the container size and the bitmap's aspect ratio. Id 2
 * releases a PreviewView's loaders and stops its GL thread. Any id other than 0, 1 or 2 frees a
 * GifDecoder's frame bitmap, handle and gifInfo. The target must have the type its taskId expects,
 * or the cast throws ClassCastException.
 */
package app.billing;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.prilaren.videoretouch.page.vellerex.VelleRexActivity;
import com.prilaren.videoretouch.page.vellerex.ui.VelleRexCanvasView;

import app.media.export.PreviewView;
import decoder.GifDecoder;
import geometry.PointDistance;
import ui.ViewUtil;

public final class CleanupRunnable implements Runnable {
  public final int taskId;
  public final Object target;

  public CleanupRunnable(Object target, int taskId) {
    this.taskId = taskId;
    this.target = target;
  }

  @Override
  public final void run() {
    switch (taskId) {
      case 0: {
        BillingManager manager = (BillingManager) target;
        BillingManager.PurchaseUpdateListener listener = manager.listener;
        break;
      }
      case 1: {
        VelleRexActivity activity = (VelleRexActivity) target;
        int w = activity.binding.canvasContainer.getWidth();
        int h = activity.binding.canvasContainer.getHeight();
        Bitmap bitmap = activity.originalBitmap;
        float w2 = bitmap.getWidth() * 1f;
        bitmap = activity.originalBitmap;
        float h2 = bitmap.getHeight();
        // The container size and the bitmap's aspect ratio go to fitRect; the returned rect then
        // sets both the view size and offsetRect, so the two stay in step.
        Rect rect = PointDistance.fitRect(w, h, w2 / h2);
        VelleRexCanvasView canvasView = activity.binding.canvasView;
        // 通过该方法将图片的实际大小信息传递给canvasView
        ViewUtil.setSize(canvasView, rect.width(), rect.height());
        activity.binding.canvasView.offsetRect.set(rect);
        break;
      }
      case 2: {
        PreviewView view = (PreviewView) target;
        // Each loader is destroyed and its field set to null, so a later run finds null and skips
        // it.
        if(view.bitmapLoader != null) {
          view.bitmapLoader.destroy();
          view.bitmapLoader = null;
        }
        if(view.loader != null) {
          view.loader.destroy();
          view.loader = null;
        }
        view.release();
        view.glThread.quit();
        break;
      }
      default: {
        GifDecoder dec = (GifDecoder) target;
        // The frame bitmap is recycled only if it is not already recycled, and each field is
        // cleared after its release so that a repeated run passes over it.
        if (dec.frameBitmap != null && !dec.frameBitmap.isRecycled()) {
          dec.frameBitmap.recycle();
          dec.frameBitmap = null;
        }
        if (dec.handle != null) {
          dec.handle.f();
          dec.handle = null;
        }
        if (dec.gifInfo != null) {
          dec.gifInfo.stop();
          dec.gifInfo.a();
          dec.gifInfo = null;
        }
        break;
      }
    }
  }
}
