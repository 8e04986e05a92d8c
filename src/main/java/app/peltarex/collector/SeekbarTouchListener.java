/*
 * Turns touches on a video seekbar into seek callbacks. A press near the current thumb position
 * starts a drag, each move reports a progress ratio clamped to 0..1, and release or cancel ends
 * the drag. Progress follows the finger's travel from the press point, not its absolute position,
 * so grabbing slightly off the thumb causes no jump.
 */
package app.peltarex.collector;

import android.view.MotionEvent;
import android.view.View;

import com.prilaren.videoretouch.page.peltarex.ui.PeltaRexVideoSeekbarLayout;

import java.util.Objects;

public final class SeekbarTouchListener implements View.OnTouchListener {

    public final PeltaRexVideoSeekbarLayout seekbar;

    public SeekbarTouchListener(PeltaRexVideoSeekbarLayout seekbar) {
        this.seekbar = seekbar;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        // With touch disabled the event is left unconsumed and the drag state is untouched.
        if (seekbar.touchDisabled) return false;

        float x = ev.getX();
        // x measured from the left edge of the bar, which is centred in the view
        float relX = x - (v.getWidth() - seekbar.barWidth) / 2;
        int action = ev.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_MOVE) {
                if (action != MotionEvent.ACTION_UP) {
                    if (action != MotionEvent.ACTION_CANCEL) {
                        // Actions other than down, move, up and cancel are consumed and ignored.
                        return true;
                    }
                }
                if (seekbar.dragging) {
                    seekbar.dragging = false;
                    seekbar.seekListener.onSeekFinished();
                }
                return true;
            }
            if (seekbar.dragging) {
                // E.g. start ratio 0.25, press at relX 100, finger now at 180, barWidth 400: 0.25
                // + 80 / 400 = 0.45.
                float ratio = seekbar.touchStartY + (relX - seekbar.touchStartX) / seekbar.barWidth;
                seekbar.seekListener.onSeek(Math.max(0f, Math.min(1f, ratio)));
            }
            return true;
        }

        seekbar.touchStartX = relX;
        // touchStartY holds the progress ratio at press time, not a y coordinate; moves are
        // measured from it.
        seekbar.touchStartY = ((Number) seekbar.viewModel.getProgressRatio().getValue()).floatValue();
        float bx = seekbar.touchStartY * seekbar.barWidth;
        // A drag starts only within four vPole widths of the thumb; e.g. ratio 0.5 and barWidth
        // 400 put the thumb at relX 200.
        if (Math.abs(relX - bx) < seekbar.getR().vPole.getWidth() * 4) {
            seekbar.dragging = true;
            seekbar.seekListener.onSeekStart();
        }
        return true;
    }
}
