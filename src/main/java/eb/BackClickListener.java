/*
 * Closes the feedback screen by finishing its activity when the view this is set on is clicked;
 * the clicked view itself is not used.
 */
package eb;

import android.view.View;

import com.prilaren.feedback.FeedbackActivity;

/**
 * Back button of the feedback screen.
 */
public final class BackClickListener implements View.OnClickListener {
    public final FeedbackActivity activity;

    public BackClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
