/*
 * Groups the root constraint layout with its left, middle and right mantle views. The constructor
 * only stores the views it is given, so the caller must first find them in an inflated view_mantle
 * and pass them in this order.
 */
package app.ads;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prilaren.videoretouch.view.mantle.MantleLeftView;
import com.prilaren.videoretouch.view.mantle.MantleMidView;
import com.prilaren.videoretouch.view.mantle.MantleRightView;

/**
 * Views of layout view_mantle.
 */
public final class MantleViewBinding {
    public final ConstraintLayout rootView;
    public final MantleLeftView mantleLeftView;
    public final MantleMidView mantleMidView;
    public final MantleRightView mantleRightView;

    public MantleViewBinding(ConstraintLayout rootView, MantleLeftView mantleLeftView, MantleMidView mantleMidView,
            MantleRightView mantleRightView) {
        this.rootView = rootView;
        this.mantleLeftView = mantleLeftView;
        this.mantleMidView = mantleMidView;
        this.mantleRightView = mantleRightView;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
