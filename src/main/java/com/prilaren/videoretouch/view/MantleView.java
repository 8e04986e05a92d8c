/*
 * Shows one mantle as a draggable range over the seek bar's thumbnail strip. The range is built
 * from a left handle, a middle body and a right handle, each placed by its left margin. Each
 * child's touch listener records which child was pressed. onTouchEvent then picks a drag mode,
 * moves the pressed handle by the finger's horizontal delta and clamps it. It writes the new start
 * or end time back into the MantleInfoBean and reports it through the seek bar's callback.
 * updateLayout does the reverse, turning the bean's times into margins. Time and pixels convert
 * through seekBar.duration and the thumbnail view's width, so setVideoSeekBar and
 * setMantleInfoBean must be called before any touch or layout update.
 */
package com.prilaren.videoretouch.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.bean.seekbar.MantleInfoBean;
import com.prilaren.videoretouch.view.mantle.MantleLeftView;
import com.prilaren.videoretouch.view.mantle.MantleMidView;
import com.prilaren.videoretouch.view.mantle.MantleRightView;

import app.mode.ModeSettings;
import app.ads.MantleViewBinding;
import seekbar.SeekBarHolder;
import androidx.viewbinding.ViewBindings;

public final class MantleView extends FrameLayout {
    public MantleListener listener;
    public VideoSeekBar seekBar;
    public MantleInfoBean mantleInfoBean;
    public MantleViewBinding binding;
    public MantleLeftView leftView;
    public MantleRightView rightView;
    public MantleMidView midView;
    /**
     * Holds one of the DRAG_MODE_* values: set on ACTION_DOWN from the pressed child and reset to
     * DRAG_MODE_NONE on ACTION_UP.
     */
    public int dragMode = DRAG_MODE_NONE;
    public View touchedView;
    /**
     * Handle position as a fraction of the thumbnail width, accumulated across moves. It is kept
     * apart from the snapped result, so pole snapping never feeds back into it and the handle can
     * leave the pole once the finger moves far enough.
     */
    public float startRatio;
    /**
     * Last x seen, refreshed after every move so each ACTION_MOVE adds only the new delta to
     * startRatio.
     */
    public float downX;
    public boolean dragging = false;

    public MantleView(Context context) {
        super(context);
        // Inflated without attaching, then added explicitly on the next line, so the inflated root
        // becomes this frame's only child.
        View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_mantle, this, false);
        addView(rootView);
        // id always names the view currently being looked up, so the exception at the end reports
        // whichever of the three children is absent.
        int id = R.id.mantleLeftView;
        MantleLeftView left = (MantleLeftView) ViewBindings.findChildViewById(rootView, R.id.mantleLeftView);
        if (left != null) {
            id = R.id.mantleMidView;
            MantleMidView mid = (MantleMidView) ViewBindings.findChildViewById(rootView, R.id.mantleMidView);
            if (mid != null) {
                id = R.id.mantleRightView;
                MantleRightView right = (MantleRightView) ViewBindings.findChildViewById(rootView, R.id.mantleRightView);
                if (right != null) {
                    binding = new MantleViewBinding((ConstraintLayout) rootView, left, mid, right);
                    leftView = left;
                    rightView = binding.mantleRightView;
                    midView = binding.mantleMidView;
                    // All three children share one listener, which only records the pressed child;
                    // the drag itself is handled in onTouchEvent.
                    left.setOnTouchListener(this::onChildTouch);
                    binding.mantleMidView.setOnTouchListener(this::onChildTouch);
                    binding.mantleRightView.setOnTouchListener(this::onChildTouch);
                    setWillNotDraw(false);
                    Paint paint = new Paint();
                    paint.setColor(Color.BLACK);
                    return;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Runs before the child's own handling. The down reaches this view's onTouchEvent only when
     * the pressed child doesn't consume it, and touchedView tells that method which child it was.
     */
    public final boolean onChildTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchedView = v;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int aciton = event.getAction();
        // ACTION_MASK strips the pointer index bits, so DOWN, UP and MOVE match whichever pointer
        // produced them.
        switch (aciton & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Requires a selected mantle on the seek bar, otherwise this dereferences null.
                seekBar.callback.onMantleDragStart(seekBar.selectedMantleView.getMantleInfoBean());
                if (touchedView != null) {
                    switch (touchedView.getId()) {
                        case R.id.mantleLeftView: //左边拖动
                            dragMode = DRAG_MODE_LEFT;
                            downX = event.getX();
                            // Example: a left margin of 200 over an 800 px strip gives startRatio
                            // 0.25.
                            startRatio = getLeftMargin() * 1f / seekBar.thumbnailView.getWidth();
                            break;
                        case R.id.mantleMidView: //中间拖动
                            dragMode = DRAG_MODE_MIDDLE;
                            break;
                        case R.id.mantleRightView: //右边拖动
                            dragMode = DRAG_MODE_RIGHT;
                            downX = event.getX();
                            // The right handle's margin includes the left handle's width, so that
                            // width is removed. Example: margin 640, left width 40, strip 800
                            // gives (640 - 40) / 800 = 0.75.
                            startRatio = (getRightMargin() - leftView.getWidth()) * 1f / seekBar.thumbnailView.getWidth();
                            break;
                        default:
                            break;
                    }
                }
                // Returning true for an edge drag claims the gesture, so the following MOVE events
                // are delivered here.
                if (dragMode == DRAG_MODE_LEFT || dragMode == DRAG_MODE_RIGHT) {
                    dragging = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                touchedView = null;
                if (dragMode == DRAG_MODE_LEFT || dragMode == DRAG_MODE_RIGHT) {
                    // A release after an edge drag is reported as onMantleTap with this view's
                    // bean.
                    seekBar.callback.onMantleTap(mantleInfoBean);
                }
                dragMode = DRAG_MODE_NONE;
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                return super.onTouchEvent(event);
        }

        // The drag math below depends on ModeSettings.ordinal(dragMode) mapping to 1 for left
        // and 2 for right, as the comment states.
        if (!dragging) return super.onTouchEvent(event);

        // 1: 左边拖动, 2: 右边拖动
        switch (ModeSettings.ordinal(dragMode)) {
            case 1:
                // Example: a 20 px move on an 800 px strip adds 0.025 to startRatio.
                startRatio += (event.getX() - downX) / seekBar.thumbnailView.getWidth();
                float startProgress = seekBar.adjustProgress(startRatio);
                final ConstraintLayout.LayoutParams l1 = getLeftLp();
                l1.leftMargin = (int) (startProgress * seekBar.thumbnailView.getWidth());
                // 保证左右两个滑块之间的最小间距
                final float p = 100000f / seekBar.duration * seekBar.thumbnailView.getWidth();
                // Clamps the margin to 0 at least and at most the right handle's left edge minus
                // the left handle width and the gap. Example: right edge 600, left width 40, gap
                // 10 caps the margin at 550.
                l1.leftMargin = (int) Math.min(
                        Math.max(l1.leftMargin, 0),
                        rightView.getLeft() - leftView.getWidth() - p
                );
                // Converts the clamped margin back to time linearly, so the stored start always
                // matches where the handle is drawn.
                float startTime =
                        (float) (seekBar.duration * l1.leftMargin)
                                / seekBar.thumbnailView.getWidth();
                getMantleInfoBean().setStartTime((long) startTime);
                seekBar.callback.onMantleChanged(getMantleInfoBean());
                leftView.setLayoutParams(l1);
                downX = event.getX();
                break;
            case 2:
                startRatio += (event.getX() - downX) / seekBar.thumbnailView.getWidth();
                float endProgress = seekBar.adjustProgress(startRatio);
                ConstraintLayout.LayoutParams rightLayoutParams = getRightLp();
                // Adds the left handle width back, the inverse of the subtraction made on
                // ACTION_DOWN.
                rightLayoutParams.leftMargin = (int) (endProgress * seekBar.thumbnailView.getWidth() + leftView.getWidth());
                // 保证左右两个滑块之间的最小间距
                final float l = 100000f / seekBar.duration * seekBar.thumbnailView.getWidth();
                // The lower bound keeps the right handle at least the gap past the left handle's
                // right edge. The upper bound keeps it inside this view's width.
                rightLayoutParams.leftMargin = (int) Math.min(
                        Math.max(
                                rightLayoutParams.leftMargin,
                                leftView.getWidth() + leftView.getLeft() + l
                        ),
                        getWidth() - rightView.getWidth()
                );
                // Removes the left handle width before converting pixels to time, matching how
                // updateLayout adds it.
                float endTime =
                        (float) (seekBar.duration * (rightLayoutParams.leftMargin - leftView.getWidth()))
                                / seekBar.thumbnailView.getWidth();
                getMantleInfoBean().setEndTime((long) endTime);
                seekBar.callback.onMantleChanged(getMantleInfoBean());
                rightView.setLayoutParams(rightLayoutParams);
                downX = event.getX();
                break;
        }
        // Requires the listener to be a SeekBarHolder, as it is cast without a check; the call
        // then has the mark strip redrawn.
        if (listener != null) {
            getMantleInfoBean()
                    .setMoveType(
                            dragMode == DRAG_MODE_LEFT ?
                                    MantleInfoBean.MoveType.LEFT :
                                    (dragMode == DRAG_MODE_MIDDLE ?
                                            MantleInfoBean.MoveType.MID :
                                            MantleInfoBean.MoveType.RIGHT));
            ((SeekBarHolder) listener).owner.invalidateMarks();
        }
        return super.onTouchEvent(event);
    }

    /**
     * These numbering values are what ModeSettings.ordinal reads. Renumbering them changes which
     * drag branch runs.
     */
    private static final int DRAG_MODE_NONE = 1;
    private static final int DRAG_MODE_LEFT = 2;
    private static final int DRAG_MODE_RIGHT = 3;
    private static final int DRAG_MODE_MIDDLE = 4;

    /**
     * Inverse of the drag math. Example: start 2000, end 8000, duration 10000 and an 800 px strip
     * give margins 160 and 640; the right margin then gets the left handle's layout width added,
     * so 680 for a width of 40.
     */
    public final void updateLayout() {
        int leftMargin =
                (int) ((float) mantleInfoBean.getStartTime()
                        / seekBar.duration * seekBar.thumbnailView.getWidth());
        int rightMargin =
                (int) ((float) mantleInfoBean.getEndTime()
                        / seekBar.duration * seekBar.thumbnailView.getWidth());
        ConstraintLayout.LayoutParams leftLp = (ConstraintLayout.LayoutParams) leftView.getLayoutParams();
        leftLp.leftMargin = leftMargin;
        leftView.setLayoutParams(leftLp);

        ConstraintLayout.LayoutParams rightLp = (ConstraintLayout.LayoutParams) rightView.getLayoutParams();
        // Uses the left handle's layout-param width rather than its measured width.
        rightLp.leftMargin = rightMargin + leftLp.width;
        rightView.setLayoutParams(rightLp);
    }

    /**
     * Color.parseColor throws IllegalArgumentException if the bean's colour string cannot be
     * parsed.
     */
    public void setMantleInfoBean(MantleInfoBean mantleInfoBean) {
        this.mantleInfoBean = mantleInfoBean;
        midView.setColor(Color.parseColor(mantleInfoBean.getMarkColorBean().getColor()));
        leftView.setBackgroundColor(Color.parseColor(getMantleInfoBean().getMarkColorBean().getColor()));
        rightView.setBackgroundColor(Color.parseColor(getMantleInfoBean().getMarkColorBean().getColor()));
    }

    public MantleInfoBean getMantleInfoBean() {
        return mantleInfoBean;
    }

    public void setVideoSeekBar(VideoSeekBar seekBar) {
        this.seekBar = seekBar;
        // Puts the right handle at the right edge of the seek bar's current width, so the result
        // depends on the seek bar already being measured.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) rightView.getLayoutParams();
        lp.leftMargin = seekBar.getWidth() - lp.width;
        rightView.setLayoutParams(lp);
    }

    public ConstraintLayout.LayoutParams getLeftLp() {
        return (ConstraintLayout.LayoutParams) leftView.getLayoutParams();
    }

    public ConstraintLayout.LayoutParams getRightLp() {
        return (ConstraintLayout.LayoutParams) rightView.getLayoutParams();
    }

    public int getLeftMargin() {
        return getLeftLp().leftMargin;
    }

    /**
     * This margin includes the left handle's width, so callers subtract it to get a
     * thumbnail-strip position.
     */
    public int getRightMargin() {
        return getRightLp().leftMargin;
    }

    public void setCallback(MantleListener listener) {
        this.listener = listener;
    }

    public interface MantleListener {
    }
}
