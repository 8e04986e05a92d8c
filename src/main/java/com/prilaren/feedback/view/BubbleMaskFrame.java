/*
 * A RelativeLayout that draws its children into an offscreen layer and then paints a nine-patch
 * chat bubble over them with DST_IN, so the children stay visible only where the bubble image is
 * opaque. The constructor picks one of two bubble images from the view's tag and sizes the mask to
 * half the screen width by a quarter of its height. setRatio reshapes the mask to a
 * width-to-height ratio within those bounds and asks for a redraw.
 */
package com.prilaren.feedback.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.hugelettuce.video.retouch.R;

public class BubbleMaskFrame extends RelativeLayout {
    public Paint maskPaint;
    public Bitmap bubbleBitmap;
    public int width;
    public int height;
    public int defaultWidth;
    public int defaultHeight;

    public BubbleMaskFrame(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        defaultWidth = displayMetrics.widthPixels / 2;
        defaultHeight = displayMetrics.heightPixels / 4;
        width = defaultWidth;
        height = defaultHeight;

        // The tag must be a numeric string, or parseInt throws; 0 picks chat_bubble1 and any other
        // number chat_bubble2.
        int type = Integer.parseInt((String) getTag());
        if (type == 0) {
            bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.chat_bubble1);
        } else {
            bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.chat_bubble2);
        }

        Paint testP = new Paint();
        testP.setColor(Color.RED);

        maskPaint = new Paint();
        // DST_IN keeps the pixels already drawn only where the bubble is opaque, scaled by its
        // alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * Ratio is width over height. On a 1080x1920 screen the bounds are 540x480: ratio 2.0 gives
     * 540x270, ratio 0.5 gives 240x480, and a non-positive ratio becomes 1.0, which takes the
     * second branch and gives 480x480.
     */
    public void setRatio(double ratio) {
        if (ratio <= 0) {
            ratio = 1.0;
        }
        if (ratio > 1.0) {
            //横向
            width = defaultWidth;
            height = (int) (width / ratio);
        } else {
            //纵向
            height = defaultHeight;
            width = (int) (height * ratio);
        }
        invalidate();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // The layer limits DST_IN to the children drawn just now, not to whatever lies under this
        // view.
        int layerID = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);

        Rect rect = new Rect(0, 0, width, height);
        // The bubble is stretched by its nine-patch chunk into the current width by height,
        // anchored at the top-left corner.
        NinePatch ninePatch = new NinePatch(bubbleBitmap, bubbleBitmap.getNinePatchChunk(), null);
        ninePatch.draw(canvas, rect, maskPaint);
    }
}
