package peltarex;

import android.view.View;

import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity;

import analytics.AppContext;

import ui.detect.DetectAdapter;

/**
 * Mode 0 shows guide step index plus one on an PeltaRexActivity; other modes log an event and toggle
 * the detection at the raw index in the photo-erase adapter's view model.
 */
public final class ClickHandler2 implements View.OnClickListener {
    public final Object target;
    public final int index;
    public final int mode;

    public ClickHandler2(Object target, int index, int mode) {
        this.mode = mode;
        this.target = target;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                PeltaRexActivity activity = (PeltaRexActivity) this.target;
                // The plus one moves on to the step after the one shown.
                activity.showGuideStep(this.index + 1);
                break;
            default:
                DetectAdapter detectAdapter = (DetectAdapter) this.target;
                // Logs the event before the selection changes, so it is sent even if the toggle
                // throws.
                AppContext.logEvent("\u7f16\u8f91\u9875_\u56fe\u7247\u6d88\u9664_\u70b9\u51fb\u9009\u9879", "1.2.0");
                detectAdapter.getModel().selectDetect(this.index);
                break;
        }
    }
}
