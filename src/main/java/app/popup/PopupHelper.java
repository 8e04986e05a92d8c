/*
 * Builds and shows the warning dialog on an activity, and posts PopupChecker to the main thread.
 * The handler is created lazily on the first schedule and reused afterwards.
 */
package app.popup;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;

import app.json.FileJsonAdapter;

import com.hugelettuce.video.retouch.R;

public final class PopupHelper {
    public static Handler handler;
    public static FileJsonAdapter sharedConfig;

    public static void showPopup(Activity target) {
        boolean invalid = (target.isDestroyed() || target.isFinishing());
        if (!invalid) {
            WarnDialog dialog = new WarnDialog(target);
            int baseWidth = 260;
            // Converts 260 dp to pixels with rounding: at density 2.0, 260 * 2.0 + 0.5 = 520.5,
            // truncated to 520.
            dialog.width = (int) ((((float) baseWidth) * target.getResources().getDisplayMetrics().density) + 0.5f);
            // -2 is WRAP_CONTENT; being non-zero, it passes WarnDialog's width*height check.
            dialog.height = -2;
            // A single space counts as non-empty, so the title view stays visible and carries the
            // icon.
            dialog.title = " ";
            dialog.iconRes = R.drawable.sg_pop_icon_safety;
            SpannableString body = new SpannableString(target.getString(R.string.pirate_pop_text));
            dialog.message = body;
            dialog.buttonText = target.getString(R.string.pirate_pop_exit);
            dialog.messageTextSize = 13;
            dialog.listener = new WarnDialog.DefaultConfirmListener() {
            };
            dialog.show();
        }
    }

    public static void scheduleCheck() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(PopupChecker.INSTANCE, 50L);
    }
}
