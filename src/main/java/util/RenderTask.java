package util;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.prilaren.videoretouch.page.peltarex.CropVideoActivity;

import app.album.AlbumMedia;

/**
 * One layout action per type: 1 sizes the crop screen's video view to the media's aspect ratio
 * fitted into its container, once the container has been laid out.
 */
public final class RenderTask implements Runnable {
    public final Object target;
    public final int type;

    public RenderTask(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public final void run() {
        switch (type) {
            case 1:
            default: {
                CropVideoActivity activity = (CropVideoActivity) target;
                // Before layout the container is 0x0, and the video view then gets 0x0.
                int w = activity.getBinding().flContainer.getWidth();
                int h = activity.getBinding().flContainer.getHeight();
                AlbumMedia media = activity.getMedia();
                float ratio = media.width / (float) media.height;
                int viewWidth = w;
                // For example, an 800x800 container with 16:9 media gives 800x450. With 9:16 media
                // the height 1422 is too tall, so the view becomes 450x800.
                int viewHeight = Math.round(w / ratio);
                // A video relatively wider than the container fills its width; otherwise its height.
                if (viewHeight > h) {
                    viewHeight = h;
                    viewWidth = Math.round(h * ratio);
                }
                activity.getBinding().svVideo.setLayoutParams(
                        new FrameLayout.LayoutParams(viewWidth, viewHeight, Gravity.CENTER));
                break;
            }
        }
    }
}
