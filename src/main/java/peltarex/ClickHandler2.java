package peltarex;

import android.view.View;

import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity;

import analytics.AppContext;

import options.OptionAdapter;

/**
 * Mode 0 selects item index plus one on an PeltaRexActivity; other modes log an event and pass the
 * raw index to the adapter's listener.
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
                // The plus one shifts the index past the first item.
                activity.selectItem(this.index + 1);
                break;
            default:
                OptionAdapter optionAdapter = (OptionAdapter) this.target;
                // Logs the event before notifying the listener, so it is sent even if the listener
                // throws.
                AppContext.logEvent("\u7f16\u8f91\u9875_\u56fe\u7247\u6d88\u9664_\u70b9\u51fb\u9009\u9879", "1.2.0");
                optionAdapter.listener.onSelect(this.index);
                break;
        }
    }
}
