package com.prilaren.videoretouch.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal seek bar: a track, the part up to the thumb filled, and a round thumb. progress is a
 * percentage (0..100); listeners get it rounded.
 */
public class SeekbarWidget extends View {

    public interface SeekBarChangeListener {
        void onProgressChanged(int progress);

        void onStartTrackingTouch();

        void onStopTrackingTouch();
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private SeekBarChangeListener listener;

    public SeekbarWidget(Context context) {
        this(context, null);
    }

    public SeekbarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#4DFFFFFF"));
        progressPaint.setColor(Color.parseColor("#8F6BFF"));
        thumbPaint.setColor(Color.WHITE);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Moves the thumb without notifying the listener; values are clamped to 0..100.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    private float thumbRadius() {
        return getHeight() / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = thumbRadius();
        float left = getPaddingLeft() + r;
        float right = getWidth() - getPaddingRight() - r;
        float cy = getHeight() / 2f;
        float trackHalf = Math.max(1f, getHeight() / 8f);
        float x = left + (right - left) * progress / 100f;
        canvas.drawRoundRect(left, cy - trackHalf, right, cy + trackHalf, trackHalf, trackHalf, trackPaint);
        canvas.drawRoundRect(left, cy - trackHalf, x, cy + trackHalf, trackHalf, trackHalf, progressPaint);
        canvas.drawCircle(x, cy, r, thumbPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch();
                }
                trackTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                trackTo(event.getX());
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onStopTrackingTouch();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void trackTo(float x) {
        float r = thumbRadius();
        float left = getPaddingLeft() + r;
        float right = getWidth() - getPaddingRight() - r;
        float width = right - left;
        setProgress(width <= 0f ? 0f : (x - left) * 100f / width);
        if (listener != null) {
            listener.onProgressChanged(Math.round(progress));
        }
    }
}
