/*
 * Takes the switch config fetched online and stores it on the notice holder, where showNotice
 * reads its videoRetouchApi flag.
 */
package app.notice;

import com.prilaren.videoretouch.server.bean.notice.ApiSwitchConfig;

public final class ApiSwitchConsumer implements androidx.core.util.Consumer {
    public final NoticeDialogHolder holder;

    public ApiSwitchConsumer(NoticeDialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void accept(Object obj) {
        this.holder.switchConfig = (ApiSwitchConfig) obj;
    }
}
