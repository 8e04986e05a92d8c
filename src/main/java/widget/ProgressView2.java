package widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A full-screen loading overlay: a spinner (loadingView) centred on a dimmed background.
 */
public class ProgressView2 extends FrameLayout {
    public final ProgressBar loadingView;

    public ProgressView2(Context context) {
        super(context);
        // Black at alpha 0x66, about 40% opaque.
        setBackgroundColor(0x66000000);
        // Clickable, so touches stop at the overlay and do not reach the views below it.
        setClickable(true);
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
