package eb;

import com.prilaren.feedback.FeedbackActivity;

import feedback.OptionAdapter;

/**
 * Listener of the question options; QuestionClickListener reaches the screen's list through host.
 */
public final class OptionSelectedListener implements OptionAdapter.OptionClickListener {
    /**
     * Final, so this listener stays bound to one screen.
     */
    public final FeedbackActivity host;

    public OptionSelectedListener(FeedbackActivity host) {
        this.host = host;
    }
}
