/*
 * Watches the global layout passes of one view and tracks whether the soft keyboard appears open,
 * by comparing the root view's height with the height of the visible window frame. The constructor
 * registers the listener, so every layout pass after construction reaches onGlobalLayout. Only the
 * change from closed to open does any work: it scrolls the feedback message list to its last item.
 */
package app.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.prilaren.feedback.FeedbackActivity;

import eb.FeedbackPresenter;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final View view;
    public boolean keyboardShown;
    public KeyboardCallback callback;

    public interface KeyboardCallback {
    }

    public KeyboardVisibilityListener(View view, KeyboardCallback callback) {
        this.callback = callback;
        this.view = view;
        keyboardShown = false;

        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();

        view.getWindowVisibleDisplayFrame(r);
        int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);
        // A difference of exactly 200 matches neither branch, so the state stays as it was and
        // each open or close is acted on once.
        if (!keyboardShown && heightDiff > 200) {
            keyboardShown = true;
            if (callback != null) {
                // keyboard opened: scroll the feedback message list
                FeedbackPresenter presenter = (FeedbackPresenter) callback;
                if (presenter.activity.adapter.size() > 0) {
                    FeedbackActivity activity = presenter.activity;
                    activity.recyclerView.scrollToPosition(activity.adapter.lastIndex());
                }
            }
        } else if (keyboardShown && heightDiff < 200) {
            keyboardShown = false;
        }
    }
}
