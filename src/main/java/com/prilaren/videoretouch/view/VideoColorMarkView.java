/*
 * Draws the seek bar's mark strip. For every MantleView in the container whose bean asks for a
 * mark, it draws a coloured line along the bottom edge from start to end, plus a tag bitmap
 * centred on the start. getUpMantleList groups marks whose starts lie within half of markOffset of
 * each other. One member of each group has its bitmap drawn at the top edge instead of 4 dp down.
 * The selected mantle is drawn again last, so it sits above the rest. A short tap selects the
 * mantle whose mark lies under the finger, searching past the current selection first.
 */
package com.prilaren.videoretouch.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prilaren.videoretouch.bean.seekbar.MantleInfoBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import app.media.BitmapDecoder;
import app.media.ScreenUtil;

public class VideoColorMarkView extends FrameLayout {

    public int thumbnailWidth;

    public final Paint paint = new Paint();
    {
        // A stroke 4 dp wide with round caps, used for the range lines; the same paint also draws
        // the bitmaps.
        paint.setStrokeWidth(ScreenUtil.dpToPx(4.0f));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public VideoSeekBar seekBar;

    public VideoColorMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public final float toStartX(MantleInfoBean mantleInfoBean) {
        // Uses the bean's own duration and shifts by markOffset, where the thumbnail strip begins.
        // Example: start 2000, duration 10000, strip 800 px and markOffset 60 give 160 + 60 = 220.
        return (float) mantleInfoBean.getStartTime() / mantleInfoBean.getDuration() * seekBar.thumbnailView.getWidth() + seekBar.markOffset;
    }

    public final float toEndX(MantleInfoBean mantleInfoBean) {
        return (float) mantleInfoBean.getEndTime() / mantleInfoBean.getDuration() * seekBar.thumbnailView.getWidth() + seekBar.markOffset;
    }

    /**
     * Rebuilt on every call to getUpMantleList: it maps a child index to the indices of other
     * drawn marks starting too close to it.
     */
    public final HashMap<Integer, SortedSet<Integer>> overlapMap = new HashMap<>();

    private Set<Integer> getUpMantleList() {
        // Defaults to the last child; replaced by the selected mantle's index when one is
        // selected. It is only used when a group has more than two members.
        int index = seekBar.container.getChildCount() - 1;
        overlapMap.clear();
        Set<Integer> upMantles = new HashSet<>();

        if (seekBar.hasSelectedMantle()) {
            index = seekBar.container.indexOfChild(seekBar.selectedMantleView);
        }
        // collect, for every mantle, the visible marks whose start is too close to its own
        for (int i = seekBar.container.getChildCount() - 1; i >= 0; i--) {
            SortedSet<Integer> overlap = new TreeSet<>();
            // Casts every container child, so the container must hold only MantleViews.
            final MantleInfoBean m = ((MantleView)seekBar.container.getChildAt(i)).getMantleInfoBean();
            if (m == null) continue;
            final float l = toStartX(m);
            for (int j = seekBar.container.getChildCount() - 1; j >= 0; j--) {
                if (j != i) {
                    MantleView left = (MantleView)seekBar.container.getChildAt(j);
                    if (left.getMantleInfoBean() != null &&
                            Math.abs(toStartX(left.getMantleInfoBean()) - l) < seekBar.markOffset / 2f &&
                            left.getMantleInfoBean().isDrawMark()) {
                        overlap.add(j);
                    }
                }
            }
            if (overlap.size() > 0) {
                overlapMap.put(i, overlap);
            }
        }

        // Copies the groups so merging grows the copies while overlapMap still lists only direct
        // neighbours.
        final HashMap<Integer, SortedSet<Integer>> t = new HashMap<>();
        for (Integer i: overlapMap.keySet()) {
            final SortedSet<Integer> a = new TreeSet<>();
            for (Integer j: overlapMap.get(i)) {
                a.add(j);
            }
            t.put(i, a);
        }
        // merge the overlap groups of overlapping mantles
        for (int i = 0; i < seekBar.container.getChildCount(); i++) {
            if (overlapMap.containsKey(i)) {
                for (Integer j : overlapMap.get(i)) {
                    if (overlapMap.get(i).contains(j) && t.containsKey(j)) t.get(i).addAll(t.get(j));
                }
            }
        }

        // pick the marks that are drawn raised
        for (SortedSet<Integer> s: t.values()) {
            // For more than two members, the highest index below the selected index is raised, or
            // the highest index overall when that index is 0. Example: {1,3,6} with index 5 raises
            // 3; with index 1 nothing is raised.
            if (s.size() > 2) {
                int a = -1;
                for (Integer d: s) {
                    if (index == 0) {
                        a = s.last();
                        break;
                    }
                    if (d < index)a = d;
                }
                if (a >= 0)upMantles.add(a);
            } else if (s.size() == 2) {
                for (Integer d: s) {
                    if (seekBar.hasSelectedMantle() && seekBar.container.indexOfChild(seekBar.selectedMantleView) == d) {
                        if (d.equals(s.last())) {
                            upMantles.add(s.first());
                            break;
                        }
                        upMantles.add(s.last());
                        break;
                    }
                    upMantles.add(s.first());
                }
            }
        }

        return upMantles;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a seek bar is attached and a nonzero thumbnail width has been
        // set.
        if (seekBar == null || thumbnailWidth == 0) {
            return;
        }

        final Set<Integer> upMantles = getUpMantleList();
        for (int i = 0; i < seekBar.container.getChildCount(); i++) {
            final View mantleView = seekBar.container.getChildAt(i);
            if (mantleView instanceof MantleView) {
                MantleView temp = (MantleView) mantleView;
                MantleInfoBean mantleInfoBean = temp.getMantleInfoBean();
                if (mantleInfoBean != null && mantleInfoBean.isDrawMark()) {
                    float start = toStartX(mantleInfoBean);
                    float end = toEndX(mantleInfoBean);
                    paint.setColor(Color.parseColor(mantleInfoBean.getMarkColorBean().getColor()));
                    // The line runs along the bottom edge of this view at y = getHeight().
                    canvas.drawLine(start, getHeight(), end, getHeight(), paint);

                    // draw tag bitmap
                    if (!seekBar.hasSelectedMantle() || seekBar.selectedMantleView != temp) {
                        if (BitmapDecoder.isValid(mantleInfoBean.getMarkBitmap())) {
                            canvas.drawBitmap(
                                    mantleInfoBean.getMarkBitmap(),
                                    start - mantleInfoBean.getMarkBitmap().getWidth() / 2f,
                                    upMantles.contains(i) ? 0 : ScreenUtil.dpToPx(4.0f), paint
                            );
                        }
                    }

                }
            }
        }

        // Drawn last and always at 4 dp, even when its bean has drawMark off.
        if (seekBar.hasSelectedMantle()) {
            MantleInfoBean mantleInfoBean = seekBar.selectedMantleView.getMantleInfoBean();
            float start = toStartX(mantleInfoBean);
            float end = toEndX(mantleInfoBean);
            paint.setColor(Color.parseColor(mantleInfoBean.getMarkColorBean().getColor()));
            canvas.drawLine(start, getHeight(), end, getHeight(), paint);

            // draw tag bitmap
            if (BitmapDecoder.isValid(mantleInfoBean.getMarkBitmap())) {
                canvas.drawBitmap(
                        mantleInfoBean.getMarkBitmap(),
                        start - mantleInfoBean.getMarkBitmap().getWidth() / 2f,
                        ScreenUtil.dpToPx(4.0f), paint
                );
            }
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // An ACTION_UP within 300 ms of its down counts as a tap; every other event is
            // consumed without effect.
            if (event.getEventTime() - event.getDownTime() < 300) {
                if (seekBar == null) return true;
                ViewGroup container = seekBar.container;
                // 从选中的mantleView之后开始查找
                int startIndex = 0;
                if (seekBar.hasSelectedMantle()) {
                    startIndex = container.indexOfChild(seekBar.selectedMantleView);
                }
                // Visits children from the one after the selection and wraps, so the selected
                // mantle is checked last. Example: 4 children with index 1 selected gives 2, 3, 0,
                // 1. With no children, the loop body never runs.
                for (int i = 1; i <= container.getChildCount(); i++) {
                    // 依次查找队列后面的mantleView，选中的mantle最后查找
                    final MantleView mantleView = (MantleView) container
                            .getChildAt((startIndex + i) % container.getChildCount());

                    final MantleInfoBean mantleInfoBean = mantleView.getMantleInfoBean();
                    int markWidth = seekBar.markOffset;
                    final float l = toStartX(mantleInfoBean);
                    // The hit area spans markOffset centred on the mark's start x.
                    if ((l - markWidth / 2f) <= event.getX() && (l + markWidth / 2f) >= event.getX()) {
                        if (mantleView == seekBar.selectedMantleView) {
                            return true;
                        }
                        seekBar.selectMantle(mantleView);
                        // Reported as onMantleDragEnd with the newly selected bean.
                        seekBar.callback.onMantleDragEnd(mantleView.getMantleInfoBean());
                        break;
                    }
                }
            }
        }
        // Always true, so this view takes every touch that reaches it.
        return true;
    }

    public void setVideoSeekBar(VideoSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public void setThumbnailViewWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
        // A width of 0 keeps onDraw from drawing anything.
        invalidate();
    }
}
