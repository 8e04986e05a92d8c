/*
 * Takes the parsed notice state from the channel state request and stores it on the holder, where
 * showNotice reads freeChannelDisabled.
 */
package app.notice;

import com.prilaren.videoretouch.server.bean.notice.NoticeInfo;

public final class NoticeInfoConsumer implements androidx.core.util.Consumer {
    public final NoticeDialogHolder holder;

    public NoticeInfoConsumer(NoticeDialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void accept(Object obj) {
        this.holder.notice = (NoticeInfo) obj;
    }
}
