/*
 * Fetches a video's mini thumbnail from MediaStore on a background thread, then sets it on an
 * ImageView on the main thread. The view is held weakly, so a task that outlives its screen does
 * not keep the view alive. Both steps give up if the view is gone or its activity is destroyed.
 */
package app.thumbnail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public final class ThumbnailLoader extends AsyncTask {
    public WeakReference<ImageView> imageRef;
    public int videoId;

    public ThumbnailLoader(ImageView imageView, int videoId) {
        this.imageRef = new WeakReference<>(imageView);
        this.videoId = videoId;
    }

    @Override
    public final Object doInBackground(Object[] ignored) {
        Bitmap thumbnail = null;
        // Returns null when cancelled, when the view was collected, when its activity is destroyed
        // or when the lookup throws.
        if (!this.isCancelled()) {
            ImageView imageView = this.imageRef.get();
            if (imageView != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                Context context = imageView.getContext();
                // Non-activity contexts pass this check, unlike in onPostExecute, which requires
                // an Activity.
                if (!(context instanceof Activity) || !((Activity) context).isDestroyed()) {
                    try {
                        thumbnail = MediaStore.Video.Thumbnails.getThumbnail(imageView.getContext().getContentResolver(),
                                this.videoId, MediaStore.Video.Thumbnails.MINI_KIND, options);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return thumbnail;
    }

    @Override
    public final void onPostExecute(Object result) {
        Bitmap thumbnail = (Bitmap) result;
        // A bitmap that arrives after cancellation is recycled, since no view will use it.
        if (this.isCancelled() || thumbnail == null) {
            if (thumbnail != null && !thumbnail.isRecycled()) {
                thumbnail.recycle();
            }

        } else {
            ImageView imageView = this.imageRef.get();
            if (imageView != null) {
                Context context = imageView.getContext();
                if (context instanceof Activity && !((Activity) context).isDestroyed()) {
                    imageView.setImageBitmap(thumbnail);
                }

            }
        }
    }
}
