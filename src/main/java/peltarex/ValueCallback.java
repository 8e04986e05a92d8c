/*
 * Consumer that makes a thumbnail view visible when a value arrives; mode 0 targets a
 * CropVideoActivity's binding, and any other mode targets a BackgroundRemoveSeekbar.
 */
package peltarex;

import android.view.View;

import androidx.core.util.Consumer;

import com.prilaren.videoretouch.page.peltarex.CropVideoActivity;
import com.prilaren.videoretouch.page.background.ui.BackgroundRemoveSeekbar;

public final class ValueCallback implements Consumer<Boolean> {
    public final int mode;
    public final Object target;

    public ValueCallback(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void accept(Boolean arg) {
        switch (mode) {
            case 0:
                CropVideoActivity activity = (CropVideoActivity) this.target;
                activity.binding.thumbnailView.setVisibility(View.VISIBLE);
                break;
            default:
                BackgroundRemoveSeekbar seekbar = (BackgroundRemoveSeekbar) this.target;
                seekbar.thumbnailView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
