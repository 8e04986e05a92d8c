package com.prilaren.videoretouch.view;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prilaren.videoretouch.bean.video.RenraRelEditFrameModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.erase.RenraRelGestureListener;
import app.renrarel.RenraRelViewModel;
import kotlin.jvm.internal.Ref;
import we.TouchGestureDetector;

/**
 * The fast-erase canvas: the video surface (zoomed and panned by scale and translation) and above it
 * the boxes of the blur frames, one view per frame id. Frame models are in units of the surface
 * video as shown (0..1); viewBounds is the video's rect in this layout, the view model's rect.
 */
public final class RenraRelCanvasLayout extends FrameLayout {
    public final SurfaceView surfaceView;
    public final FrameLayout frameContainer;
    public final HashMap<Integer, View> frameViews = new HashMap<>();
    public List<RenraRelEditFrameModel> editFrames = new ArrayList<>();
    private final RectF viewBounds = new RectF();
    public final PointF touchPoint = new PointF();
    public boolean isErasing = false;
    public boolean isDirty = false;
    public final TouchGestureDetector gestureDetector;
    private RenraRelViewModel viewModel;

    public RenraRelCanvasLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameContainer = new FrameLayout(context);
        addView(frameContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gestureDetector = new TouchGestureDetector(context, new RenraRelGestureListener(new Ref.IntRef(), this));
    }

    public RenraRelViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(RenraRelViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The whole surface, until setCropRatio (posted after the layout) fits the video into it.
        if (changed) {
            viewModel.getRect().set(surfaceView.getLeft(), surfaceView.getTop(), surfaceView.getRight(), surfaceView.getBottom());
        }
    }

    public RectF getViewBounds() {
        viewBounds.set(viewModel.getRect());
        return viewBounds;
    }

    /** Maps a point in viewBounds coordinates through the surface's zoom and pan back onto the unzoomed surface. */
    public static float[] mapPointsToSurface(RenraRelCanvasLayout layout, float x, float y) {
        SurfaceView surface = layout.surfaceView;
        // The video is centred in the surface, so the surface's centre is the middle of viewBounds.
        RectF bounds = layout.getViewBounds();
        float cx = bounds.width() / 2f;
        float cy = bounds.height() / 2f;
        return new float[]{
                (x - cx - surface.getTranslationX()) / surface.getScaleX() + cx,
                (y - cy - surface.getTranslationY()) / surface.getScaleY() + cy
        };
    }

    /** Places a frame's box over the zoomed and panned surface. */
    public void positionFrameView(RenraRelEditFrameModel model, View view) {
        SurfaceView surface = surfaceView;
        RectF viewBounds = getViewBounds();
        float width = viewBounds.width();
        float height = viewBounds.height();
        float cx = width / 2f;
        float cy = height / 2f;
        float left = (model.getX() * width - cx) * surface.getScaleX() + cx + surface.getTranslationX() + viewBounds.left;
        float top = (model.getY() * height - cy) * surface.getScaleY() + cy + surface.getTranslationY() + viewBounds.top;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(0, 0);
        }
        lp.width = (int) (model.getW() * width * surface.getScaleX());
        lp.height = (int) (model.getH() * height * surface.getScaleY());
        view.setLayoutParams(lp);
        view.setTranslationX(left);
        view.setTranslationY(top);
        view.setRotation(model.getRotate());
    }
}
