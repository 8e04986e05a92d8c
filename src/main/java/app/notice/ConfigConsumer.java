/*
 * Casts its target according to type, so the type given to the constructor must match the object:
 * 0 needs a NoticeDialogHolder and any other value a VideoSeekBar. NoticeDialogHolder.fetchNotice
 * builds one with type 0 for the board config fetch.
 */
package app.notice;

import com.prilaren.videoretouch.server.bean.notice.ApiContentConfig;
import com.prilaren.videoretouch.view.VideoSeekBar;

public final class ConfigConsumer implements androidx.core.util.Consumer {
    public final int type;
    public final Object target;

    // Type 0 stores the board config on the holder; any other type shows the seek bar's view.
    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                ((NoticeDialogHolder) this.target).contentConfig = (ApiContentConfig) obj;
                return;
            default:
                VideoSeekBar videoSeekBar = (VideoSeekBar) this.target;
                Boolean bool = (Boolean) obj;
                // A value of 0 is View.VISIBLE.
                videoSeekBar.thumbnailView.setVisibility(0);
                return;
        }
    }

    /**
     * Arguments come as target then type, the reverse of the field order.
     */
    public ConfigConsumer(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }
}
