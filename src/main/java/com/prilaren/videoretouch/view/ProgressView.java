/*
 * Draws a circular progress ring: a full background circle, then an arc running clockwise from the
 * top whose sweep is progress out of totalProgress, with an optional percentage label centred
 * inside. Sizes and colours come from styled attributes read once in the constructor. setProgress
 * and setShowText store a value and request a redraw through postInvalidate, which may be called
 * from any thread. onDraw reads the stored fields afresh on each pass.
 */
package com.prilaren.videoretouch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.crypto.tink.StyleableAttrs;

public class ProgressView extends View {
    public float radius;
    public int centerX;
    public int centerY;
    public float strokeWidth;
    public float innerRadius;
    public int backgroundColor;
    public int progressColor;

    public int totalProgress = 100;
    public int progress;

    public boolean showText = false;
    public int textColor;

    public Paint backgroundPaint;
    public Paint progressPaint;
    public Paint textPaint;

    public final RectF arcBounds = new RectF();

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by index into StyleableAttrs.PROGRESS_VIEW, with the given defaults
        // used when one is not set; the TypedArray must be recycled once it has been read.
        TypedArray t = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.PROGRESS_VIEW, 0, 0);
        innerRadius = t.getDimension(0, 30);
        strokeWidth = t.getDimension(4, 10);
        progressColor = t.getColor(2, Color.BLACK);
        backgroundColor = t.getColor(1, Color.WHITE);
        textColor = t.getColor(6, Color.WHITE);
        showText = t.getBoolean(5, false);
        radius = t.getDimension(3, 0);
        t.recycle();
        // A radius of 0 means none was given, so the ring's radius is set to the inner radius plus
        // half the stroke: innerRadius 30 and strokeWidth 10 give a radius of 35.
        radius = (radius == 0.0f) ? innerRadius + strokeWidth / 2f : radius;


        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // Round caps give the progress arc rounded ends, while the background ring keeps the
        // default cap.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        // textPaint is made even with the text off, so setShowText can turn it on later.
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        // Text size is half the inner radius, e.g. an inner radius of 30 gives text of size 15.
        textPaint.setTextSize(innerRadius / 2f);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The centre is taken from the current size on every draw, so the ring stays centred after
        // a resize.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // 控件中点在圆点的位置
        arcBounds.left = centerX - radius;
        arcBounds.top = centerY - radius;
        // The bounds work out to a square with sides of 2 × radius around the centre.
        arcBounds.right = centerX - radius + radius * 2;
        arcBounds.bottom = centerY - radius + radius * 2;
        canvas.drawArc(arcBounds, 0, 360, false, backgroundPaint);

        // A negative progress leaves only the background ring; zero still goes on to draw a
        // zero-length arc and, if enabled, the text.
        if (progress < 0) {
            return;
        }
        arcBounds.left = centerX - radius;
        arcBounds.top = centerY - radius;
        arcBounds.right = centerX - radius + radius * 2;
        arcBounds.bottom = centerY - radius + radius * 2;
        // A start angle of -90 is 12 o'clock, and the sweep is progress / totalProgress × 360,
        // e.g. 25 of 100 gives 90 degrees. Casting to float first avoids integer division, which
        // would make every value below totalProgress sweep 0.
        canvas.drawArc(arcBounds, -90, (float) progress / totalProgress * 360, false, progressPaint);

        if (showText) {
            // 文本绘制
            String progressText = progress + "%";
            float textWidth = textPaint.measureText(progressText, 0, progressText.length());  // 根据当前文字的大小测量文字所占的宽度
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float top = fontMetrics.top;//为基线到字体上边框的距离
            float bottom = fontMetrics.bottom;//为基线到字体下边框的距离

            // FontMetrics top is negative and bottom is positive, so subtracting their average
            // centres the glyph box on centerY; e.g. top -20 and bottom 5 put the baseline at
            // centerY + 7.5, truncated to an int.
            int textBaseY = (int) (centerY - top / 2 - bottom / 2);//基线中间点的y轴计算公式
            canvas.drawText(progressText, (int) (centerX - textWidth / 2), textBaseY, textPaint);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
        postInvalidate();
    }

    /**
     * Returns the int field widened to long.
     */
    public long getTotalProgress() {
        return totalProgress;
    }
}
