package eb;

import com.prilaren.feedback.FeedbackActivity;

import app.keyboard.KeyboardVisibilityListener;

/**
 * Keyboard callback of the feedback chat: holds the page whose message list is scrolled to the
 * newest message when the soft keyboard opens.
 */
public final class FeedbackPresenter implements KeyboardVisibilityListener.KeyboardCallback {
    /**
     * The page this callback acts on, fixed at construction.
     */
    public final FeedbackActivity activity;

    public FeedbackPresenter(FeedbackActivity activity) {
        this.activity = activity;
    }
}
