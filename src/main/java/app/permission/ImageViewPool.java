/*
 * Pools ImageViews behind the instance's monitor. obtain hands out a pooled view, or builds a new
 * center-cropped one from the stored context when the pool is empty. recycle takes a view back
 * only when it has no parent and the pool holds fewer than maxSize (50) views.
 */
package app.permission;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import java.util.ArrayDeque;

public final class ImageViewPool {

    public Context context;
    public final ArrayDeque pool = new ArrayDeque();

    public final synchronized ImageView obtain() {
        ImageView view;
        if (!pool.isEmpty()) {
            view = (ImageView) pool.poll();
        } else {
            view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        return view;
    }

    public final synchronized void recycle(ImageView view) {
        // A view that still has a parent is logged and not pooled, because Android refuses to add
        // a view that already has a parent into another layout.
        if (view.getParent() != null) {
            Log.e("ThumbViewPool", "recycle: view has parent, can not recycle");
            return;
        }
        // When the pool already holds maxSize views, the view is not kept and nothing else
        // happens.
        if (pool.size() < maxSize) {
            pool.add(view);
            return;
        }
    }

    public ImageViewPool(Context context) {
        this.context = context;
        this.maxSize = 50;

        synchronized (this) {
            for (int i = 0; i < 10; ++i) {
                pool.add(this.obtain());
            }
        }
    }

    public final int maxSize;
}
