package peltarex;

import android.view.View;

import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity;

/**
 * Shows guide step index plus one, the same shift ClickHandler2 uses in mode 0.
 */
public final class PeltaRexClickListener implements View.OnClickListener {
    public final PeltaRexActivity activity;
    public final int index;

    public PeltaRexClickListener(PeltaRexActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        this.activity.showGuideStep(this.index + 1);
    }
}
