/*
 * Shows a view at full opacity, holds it for half a second, then lets FadeOutListener fade it out,
 * giving a brief flash.
 */
package app.media;

import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ViewFades
{
    public static void fadeIn(final View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            final ViewPropertyAnimator animate = view.animate();
            animate.cancel();
            view.setAlpha(1.0f);
            animate.alpha(1.0f).setDuration(500).setListener(new FadeOutListener(view));
        }
    }
}
