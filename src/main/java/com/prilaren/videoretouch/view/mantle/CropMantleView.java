package com.prilaren.videoretouch.view.mantle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * The trim range over the thumbnail strip. leftMark and rightMark are the two handles (views beside
 * this one in the same parent, laid out at its left edge and placed by translationX), playPole the play position and tvTime the
 * selected length. Times are in microseconds, like duration and maxLength.
 */
public final class CropMantleView extends FrameLayout implements View.OnTouchListener {
    public long duration;
    private long maxLength = Long.MAX_VALUE;
    private long startTime;
    private long endTime;
    private View leftMark;
    private View rightMark;
    public View playPole;
    public TextView tvTime;
    public Callback callback;
    private float downX;
    private long downTime;

    public CropMantleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getLeftMark() {
        return leftMark;
    }

    public View getRightMark() {
        return rightMark;
    }

    public long getMaxLength() {
        return maxLength;
    }

    public void setLeftMark(View leftMark) {
        this.leftMark = leftMark;
        leftMark.setOnTouchListener(this);
    }

    public void setRightMark(View rightMark) {
        this.rightMark = rightMark;
        rightMark.setOnTouchListener(this);
    }

    public void setMaxLength(long maxLength) {
        this.maxLength = maxLength;
        startTime = 0;
        // The whole clip starts selected; Continue refuses it while it is longer than maxLength.
        endTime = duration;
        updateRightMark(this);
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateRightMark(this);
    }

    /** Places both handles, the pole and the length text from startTime and endTime. */
    public static void updateRightMark(CropMantleView view) {
        if (view.leftMark != null) {
            view.leftMark.setTranslationX(view.timeToX(view.startTime) - view.leftMark.getWidth());
        }
        if (view.rightMark != null) {
            view.rightMark.setTranslationX(view.timeToX(view.endTime));
        }
        if (view.tvTime != null) {
            view.tvTime.setText(String.format(Locale.US, "%.1fs", (view.endTime - view.startTime) / 1000000f));
        }
        view.updatePlayPole(view.startTime);
    }

    public void updatePlayPole(long time) {
        if (playPole != null) {
            playPole.setTranslationX(timeToX(time) - playPole.getWidth() / 2f);
        }
    }

    public float timeToX(long time) {
        return duration <= 0 ? 0 : (float) time / duration * getWidth();
    }

    public long xToTime(float x) {
        return getWidth() <= 0 ? 0 : (long) (x / getWidth() * duration);
    }

    /** Drags a handle; the range stays within the video, at least 1 s long and at most maxLength. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downTime = v == leftMark ? startTime : endTime;
                if (callback != null) callback.onDragStart();
                return true;
            case MotionEvent.ACTION_MOVE: {
                long time = downTime + xToTime(event.getRawX() - downX);
                long minLength = Math.min(1000000L, duration);
                if (v == leftMark) {
                    startTime = Math.max(Math.max(0, endTime - maxLength), Math.min(time, endTime - minLength));
                    time = startTime;
                } else {
                    endTime = Math.min(Math.min(duration, startTime + Math.min(maxLength, duration)), Math.max(time, startTime + minLength));
                    time = endTime;
                }
                updateRightMark(this);
                if (callback != null) callback.onRangeChanged(time, true);
                return true;
            }
            default:
                return true;
        }
    }

    public interface Callback {
        void onDragStart();

        void onPositionChanged(long time);

        void onRangeChanged(long time, boolean fromUser);
    }
}
