/*
 * Helper view that stores a progress value and receives transition callbacks, which do nothing
 * here. Setting the progress resolves the id array s into views through the parent when t is
 * positive. Two boolean flags are read from layout attributes during inflation.
 */
package layer;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.crypto.tink.CoroutineLauncher;

public final class MotionHelper extends androidx.constraintlayout.widget.a_2 implements ThumbKeyCache.TransitionListener {
    public float progress;
    public boolean flagAttrOne;
    public boolean flagAttrZero;
    public View[] childViews;

    /**
     * When t is positive, y is reallocated only if it is null or of another length. Each slot is
     * filled with parent.d(s[i]), and childViews then refers to that same array. The parent must
     * be a ConstraintLayout in that branch.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        if (t > 0) {
            ConstraintLayout parent = (ConstraintLayout) getParent();
            if (y == null || y.length != t) {
                y = new View[t];
            }
            // resolve the referenced ids to views
            for (int i = 0; i < t; i++) {
                int id = s[i];
                y[i] = parent.d(id);
            }
            childViews = y;
            for (int i = 0; i < t; i++) {
                View view = childViews[i];
            }
        } else {
            ViewGroup parent = (ViewGroup) getParent();
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                boolean isHelper = parent.getChildAt(i) instanceof MotionHelper;
            }
        }
    }

    @Override
    public final void onTransitionStarted() {
    }

    @Override
    public final void onTransitionCompleted() {
    }

    public float getProgress() {
        return progress;
    }

    protected MotionHelper() {
        super(null);
    }

    @Override
    public final void i(AttributeSet attrs) {
        super.i(attrs);
        if (attrs == null) {
            return;
        }
        // Only attribute indexes 1 and 0 are read; each keeps its current value as the default
        // when not given.
        TypedArray a = getContext().obtainStyledAttributes(attrs, CoroutineLauncher.MOTION_HELPER_ATTRS);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            if (attr == 1) {
                flagAttrOne = a.getBoolean(attr, flagAttrOne);
            } else if (attr == 0) {
                flagAttrZero = a.getBoolean(attr, flagAttrZero);
            }
        }
        a.recycle();
    }
}
