/*
 * Groups the four views of the splash layout behind one object; it has no inflate or bind method,
 * so the caller finds the views and passes them to the constructor.
 */
package databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Views of layout activity_splash.
 */
public final class ActivitySplashBinding {
    public final RelativeLayout rootView;
    public final ConstraintLayout clSplash;
    public final TextView tvContinue;
    public final ViewPager2 vpSplash;

    /**
     * No checks are made, so a null passed in is stored and only surfaces when the field is used.
     */
    public ActivitySplashBinding(RelativeLayout rootView, ConstraintLayout clSplash, TextView tvContinue,
            ViewPager2 vpSplash) {
        this.rootView = rootView;
        this.clSplash = clSplash;
        this.tvContinue = tvContinue;
        this.vpSplash = vpSplash;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }
}
