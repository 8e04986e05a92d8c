package gesture;

import android.view.MotionEvent;
import android.view.View;

import com.prilaren.videoretouch.view.mantle.CropMantleView;

/**
 * Drags the crop screen's play pole within the selected range and reports the time it points at.
 */
public final class PlayPoleTouchListener implements View.OnTouchListener {
    public final CropMantleView mantleView;
    private float downX;
    private float downTranslation;

    public PlayPoleTouchListener(CropMantleView mantleView) {
        this.mantleView = mantleView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        CropMantleView view = mantleView;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downTranslation = v.getTranslationX();
                if (view.callback != null) view.callback.onDragStart();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float x = downTranslation + event.getRawX() - downX + v.getWidth() / 2f;
                long time = Math.max(view.getStartTime(), Math.min(view.getEndTime(), view.xToTime(x)));
                view.updatePlayPole(time);
                if (view.callback != null) view.callback.onPositionChanged(time);
                return true;
            }
            default:
                return true;
        }
    }
}
