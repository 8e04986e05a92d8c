package app.notice;

import com.prilaren.videoretouch.server.bean.notice.ApiSwitchConfig;

/**
 * Stores the API switch config on the holder for showNotice.
 */
public final class ApiSwitchConsumer implements n0.b_2 {
    public final NoticeDialogHolder holder;

    public ApiSwitchConsumer(NoticeDialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void a(Object obj) {
        this.holder.switchConfig = (ApiSwitchConfig) obj;
    }
}
