/*
 * Hosts the timeline: a thumbnail strip, a container of MantleView children, the colour mark strip
 * and a play pole. It holds the state those views read back through their seekBar reference:
 * duration, markOffset, the selected mantle and the callback. A touch near the pole lets it be
 * dragged along the strip, reporting the matching frame through onSeek. selectMantle hides every
 * mantle except the selected one. MantleView drags pass their positions through adjustProgress,
 * which snaps an edge onto the pole. Pixels map to time linearly over the thumbnail view's width,
 * so duration must be set before seeking or dragging.
 */
package com.prilaren.videoretouch.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.bean.seekbar.MantleInfoBean;
import com.prilaren.videoretouch.bean.seekbar.MarkColorBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import databinding.SeekBarBinding;
import app.notice.ConfigConsumer;
import app.permission.VibratorHelper;
import app.touch.TouchFrameLayout;
import app.media.ScreenUtil;
import androidx.viewbinding.ViewBindings;

public class VideoSeekBar extends TouchFrameLayout {
    public static final int DEFAULT_VALUE = 0;

    public SeekBarBinding binding;
    public RelativeLayout container;
    public VideoColorMarkView colorMarkView;
    public ImageView playPole;
    public ThumbnailView thumbnailView;
    public MantleView selectedMantleView;
    public long duration;
    public final HashMap<Integer, MantleView> pendingMap = new HashMap<>();
    public final ArrayList<MarkColorBean> pendingList = new ArrayList<>(6);
    public SeekBarCallback callback;
    /**
     * Horizontal inset of the thumbnail strip, also used as the width of pole and mark hit areas.
     */
    public int markOffset = ScreenUtil.dpToPx(20f);

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_video_seek_bar, null, false);
        // id always names the view being looked up, so the exception reports the missing one.
        int id = R.id.colorMarkView;
        VideoColorMarkView markView = (VideoColorMarkView) ViewBindings.findChildViewById(rootView, R.id.colorMarkView);
        if (markView != null) {
            id = R.id.iv_play_pole;
            ImageView pole = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_play_pole);
            if (pole != null) {
                id = R.id.rl_container;
                RelativeLayout layout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.rl_container);
                if (layout != null) {
                    id = R.id.thumbnailView;
                    ThumbnailView thumbnails = (ThumbnailView) ViewBindings.findChildViewById(rootView, R.id.thumbnailView);
                    if (thumbnails != null) {
                        ConstraintLayout root = (ConstraintLayout) rootView;
                        binding = new SeekBarBinding(root, markView, pole, layout, thumbnails);
                        addView(root);
                        container = binding.rlContainer;
                        colorMarkView = binding.colorMarkView;
                        thumbnailView = binding.thumbnailView;
                        playPole = binding.ivPlayPole;
                        // Hands back-references to the children, which read duration, markOffset,
                        // the container and the selection from this view.
                        colorMarkView.setVideoSeekBar(this);
                        thumbnailView.setVideoSeekBar(this);
                        // Lets children draw outside this view's bounds.
                        setClipChildren(false);
                        return;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public final boolean onTouchDown(MotionEvent event) {
        // Converts to strip coordinates, in which the pole's translation is measured. Example:
        // markOffset 60 and the pole at 200 accept touches at x 230 to 290.
        float x = event.getX() - markOffset;
        if (x < playPole.getTranslationX() - markOffset / 2f ||
                x > playPole.getTranslationX() + markOffset / 2f) {
            return false;
        }
        callback.onPoleTouched();
        return true;
    }

    @Override
    public final void onTouchMove(MotionEvent event) {
        float x;
        x = event.getX() - markOffset;
        // 确保拖动过程中不超过边界
        x = Math.max(0, x);
        x = Math.min(thumbnailView.getWidth(), x);
        playPole.setTranslationX(x);
        // Example: strip width 1000, duration 5000 and x 250 give 1250.
        long currentFrame = (long) (x / thumbnailView.getWidth() * duration);
        callback.onSeek(currentFrame);
    }

    @Override
    public final void onTouchUp(MotionEvent event) {
    }

    public final boolean isHostDestroyed() {
        // A non-Activity context always counts as alive.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    public void setCallback(SeekBarCallback callback) {
        this.callback = callback;
    }

    public void setShowPlayPole(boolean isShow) {
        playPole.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setFrameRate(float frameRate) {
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Keeps the mark colours handed out to new frames, loads the strip's thumbnails (shown once
     * loaded) and sizes the mark strip to the duration once laid out.
     */
    public void setData(String path, List<MarkColorBean> markColors) {
        pendingList.clear();
        pendingList.addAll(markColors);
        thumbnailView.loadThumbnails(path, new ConfigConsumer(this, 1));
        // Queued on the UI thread instead of running immediately.
        post(new androidx.activity.n_2(this, 0));
    }

    public MantleInfoBean getCurrentMantleBean() {
        if (hasSelectedMantle()) {
            return selectedMantleView.getMantleInfoBean();
        }
        // Null whenever no mantle is selected.
        return null;
    }

    public List<MantleInfoBean> getMantleInfoBeanList() {
        ArrayList<MantleInfoBean> list = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            // Follows container child order and casts each child, so the container must hold only
            // MantleViews.
            list.add(((MantleView) container.getChildAt(i)).getMantleInfoBean());
        }
        return list;
    }

    public final float adjustProgress(float progress) {
        // Snapping only applies while a mantle is selected.
        if (selectedMantleView == null) return progress;
        // 靠近播放杆时吸附到播放杆
        if (isNearPole(progress * thumbnailView.getWidth())) {
            progress = playPole.getTranslationX() / thumbnailView.getWidth();
            // Vibrates only when neither edge of the selected mantle is already near the pole, so
            // it fires when snapping begins rather than on every move while the edge stays there.
            if (!isNearPole(selectedMantleView.getLeftMargin()) &&
                    !isNearPole(selectedMantleView.getRightMargin() - selectedMantleView.leftView.getWidth())) {
                VibratorHelper.getInstance().vibrate();
            }
        }
        return progress;
    }

    public final boolean isNearPole(float px) {
        // Strict, in strip pixels: 10 px away is not near.
        return Math.abs(px - playPole.getTranslationX()) < 10f;
    }

    public void setMantleViewsVisibility(List<MantleInfoBean> list) {
        for (MantleInfoBean l : list) {
            for (int i = 0; i < container.getChildCount(); i++) {
                // Matches children by bean id, so every child must already hold a bean.
                if (l.getId() == ((MantleView) container.getChildAt(i)).getMantleInfoBean().getId()) {
                    MantleView m = (MantleView) container.getChildAt(i);
                    m.getMantleInfoBean().setDrawMark(l.isDrawMark());
                    m.getMantleInfoBean().setDrawMantle(l.isDrawMantle());
                    m.setVisibility(l.isDrawMantle() ? View.VISIBLE : View.INVISIBLE);
                    if (m == selectedMantleView) {
                        if (!l.isDrawMantle()) {
                            // A hidden selected mantle is deselected and the scan of children
                            // stops for this bean.
                            selectedMantleView = null;
                            break;
                        }
                    }
                    if (l.isDrawMantle()) {
                        // Each shown mantle becomes the selection in turn, so the last shown one
                        // in list order wins. Others already visible are not hidden.
                        selectedMantleView = m;
                        m.updateLayout();
                    }
                }
            }
        }
        invalidateMarks();
    }

    public final void selectMantle(MantleView commonMantleView) {
        if (selectedMantleView == commonMantleView) {
            // Selecting the current selection again, null included, changes nothing.
            return;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            // Hides every mantle first; passing null leaves all hidden with no selection.
            container.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        selectedMantleView = commonMantleView;
        invalidateMarks();
        if (commonMantleView != null) {
            selectedMantleView.setVisibility(View.VISIBLE);
            selectedMantleView.updateLayout();
        }
    }

    public final void invalidateMarks() {
        colorMarkView.invalidate();
    }

    public final boolean hasSelectedMantle() {
        return selectedMantleView != null;
    }

    public interface SeekBarCallback {
        void onPoleTouched();

        void onSeek(Long positionInFrame);

        void onSeekFinished();

        void onMantleTap(MantleInfoBean mantleInfoBean);

        void onMantleDragStart(MantleInfoBean selectedMantleInfo);

        void onMantleDragEnd(MantleInfoBean selectedMantleInfo);

        void onMantleChanged(MantleInfoBean changedMantle);
    }
}
