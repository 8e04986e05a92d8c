/*
 * Chains a fade-out onto another animation: when that animation ends, the view fades to
 * transparent over 1.5 seconds and its alpha is then set to 0.
 */
package app.media;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class FadeOutListener extends AnimatorListenerAdapter
{
    public final View view;
    public final long duration;

    public FadeOutListener(final View view) {
        this.view = view;
        this.duration = 1500L;
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        this.view.animate().alpha(0.0f).setDuration(this.duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(final Animator animator) {
                // Sets alpha directly so the view ends fully transparent.
                FadeOutListener.this.view.setAlpha(0.0f);
            }
        });
    }
}
