package widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The closing view of the survey: a thank-you text (contentText) over a white page, and the
 * callback of the screen that shows it.
 */
public class ThankYouView extends FrameLayout {
    public final TextView contentText;
    public Callback callback;

    public ThankYouView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        // Being clickable, the full-page view takes the touches itself, so taps never reach views
        // under the thank-you page.
        setClickable(true);
        contentText = new TextView(context);
        contentText.setTextColor(Color.BLACK);
        contentText.setGravity(Gravity.CENTER);
        // Wrap-content height with centre gravity keeps the text in the middle of the page,
        // whatever its length.
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public interface Callback {
    }
}
