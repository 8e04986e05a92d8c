package eb;

import android.view.MotionEvent;
import android.view.View;

import com.prilaren.feedback.FeedbackActivity;

/**
 * Touching the message list hides the soft keyboard; the touch is not consumed.
 */
public final class TouchListener implements View.OnTouchListener {
    public final FeedbackActivity activity;

    public TouchListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Only on ACTION_DOWN, so once per gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            FeedbackActivity.hideKeyboard(activity, activity.inputText);
        }
        // Not consumed, so the list still scrolls and handles taps.
        return false;
    }
}
