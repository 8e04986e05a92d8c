package gb;

import com.prilaren.feedback.message.AutoReplyManager;

import java.util.List;

/**
 * Stores the keywords that user texts are matched against; without a list no text is matched.
 */
public final class KeywordCallback {
    public final AutoReplyManager manager;

    public KeywordCallback(AutoReplyManager manager) {
        this.manager = manager;
    }

    public final void onKeywords(List<String> keywords) {
        manager.matchKeywords = keywords;
    }
}
