package app.crypto.tink;

import com.hugelettuce.video.retouch.R;

/**
 * Attribute sets of the app's custom views.
 */
public final class StyleableAttrs {
    /**
     * Refers to the R.styleable.ProgressView array itself; Java does not copy it.
     */
    public static final int[] PROGRESS_VIEW = R.styleable.ProgressView;

    private StyleableAttrs() {
    }
}
