/*
 * Holds the latest notice state, content config and API switch config from the server, and decides
 * whether to show a notice dialog. fetchNotice starts three asynchronous requests whose consumers
 * write back into this object's fields, so the fields fill in only as responses arrive. showNotice
 * starts a fetch and then uses the fields as they stand at that moment. It needs a content config
 * and shows nothing unless the free channel is flagged disabled. It then picks the item for the
 * app language and builds a dialog from its title and lines.
 */
package app.notice;

import android.app.Activity;
import android.app.Dialog;

import com.prilaren.videoretouch.server.bean.notice.ApiContentConfig;
import com.prilaren.videoretouch.server.bean.notice.ApiContentItem;
import com.prilaren.videoretouch.server.bean.notice.ApiSwitchConfig;
import com.prilaren.videoretouch.server.bean.notice.NoticeInfo;

import java.util.List;

import analytics.AppContext;
import cloudapi.BoardConfigCallback;
import cloudapi.NoticeInfoCallback;
import cloudapi.ResponseParser;
import cloudapi.StateRequest;
import cloudapi.SwitchCallback;
import app.crypto.tink.CoroutineUtils;
import app.dialog.NoticeDialog;
import config.OnlineConfigManager;
import server.ServerRegistry;
import network.model.RepoConfig;
import model.RequestType;
import network.repository.ServerTaskRepository;

public final class NoticeDialogHolder {
    /**
     * Set by ConfigConsumer with type 0; while it is null, showNotice returns null.
     */
    public ApiContentConfig contentConfig;
    public NoticeInfo notice;
    /**
     * Time of the last fetchNotice in epoch milliseconds, used to throttle fetches.
     */
    public long lastFetchTime = 0;
    public ApiSwitchConfig switchConfig = null;

    /**
     * The nested holder class creates the singleton only when INSTANCE is first accessed.
     */
    public static final class Holder {
        public static final NoticeDialogHolder INSTANCE = new NoticeDialogHolder();
    }

    public final void fetchNotice() {
        // Fetch at most once per second.
        if (Math.abs(System.currentTimeMillis() - this.lastFetchTime) < 1000) {
            return;
        }
        // The time is stamped before the requests go out, so a second call within the same second
        // is skipped even if the first requests have not answered.
        this.lastFetchTime = System.currentTimeMillis();
        NoticeInfoConsumer noticeInfoConsumer = new NoticeInfoConsumer(this);
        ResponseParser responseParser = new ResponseParser();
        NoticeInfoCallback responseCallback = new NoticeInfoCallback(noticeInfoConsumer);
        StateRequest stateRequest = new StateRequest(responseCallback, responseParser);
        RepoConfig repoConfig = ServerRegistry.getConfig();
        // Notice state request; its parsed result reaches NoticeInfoConsumer, which sets notice.
        new ServerTaskRepository(repoConfig)
                .executeServerTask("https://api-server.example", "/api/aigc/vidfix-vretouch/channel/state",
                "/api/aigc/vidfix-vretouch/channel/state", null, RequestType.FETCH, stateRequest);
        ApiSwitchConsumer apiSwitchConsumer = new ApiSwitchConsumer(this);
        // The switch flags reach switchConfig through ApiSwitchConsumer; the board config then
        // reaches contentConfig through ConfigConsumer type 0.
        OnlineConfigManager.Holder.INSTANCE.fetch("/vidfix/apiflag/2", new SwitchCallback(apiSwitchConsumer));
        ConfigConsumer configConsumer = new ConfigConsumer(this, 0);
        OnlineConfigManager.Holder.INSTANCE.fetch("/vidfix/board/config/9", new BoardConfigCallback(configConsumer));
    }

    public final Dialog showNotice(Activity activity) {
        ApiContentItem apiContentItem;
        // The fetch started here answers later, so this call decides from the results of earlier
        // fetches.
        fetchNotice();
        boolean freeChannelDisabled = false;
        if (this.contentConfig == null) {
            return null;
        }
        NoticeInfo noticeInfo = this.notice;
        if (noticeInfo != null) {
            freeChannelDisabled = noticeInfo.freeChannelDisabled;
        }
        // The switch config is checked only when the notice state does not already mark the free
        // channel disabled; videoRetouchApi equal to 0 counts as disabled.
        if (!freeChannelDisabled) {
            ApiSwitchConfig apiSwitchConfig = this.switchConfig;
            if (apiSwitchConfig != null) {
                freeChannelDisabled = apiSwitchConfig.videoRetouchApi == 0;
            }
        }
        // A dialog is shown only when one of the two sources disables the free channel; otherwise
        // the result is null.
        if (!freeChannelDisabled) {
            return null;
        }
        // Pick the content for the current language, falling back to English.
        int languageType = CoroutineUtils.getLanguageType();
        if (languageType == 2) {
            apiContentItem = this.contentConfig.zh_CN;
        } else if (languageType == 3 || languageType == 8) {
            apiContentItem = this.contentConfig.zh_TW;
        } else if (languageType == 4) {
            apiContentItem = this.contentConfig.de;
        } else if (languageType == 12) {
            apiContentItem = this.contentConfig.ja;
        } else if (languageType == 9) {
            apiContentItem = this.contentConfig.fr;
        } else if (languageType == 10) {
            apiContentItem = this.contentConfig.ru;
        } else if (languageType == 5) {
            apiContentItem = this.contentConfig.pt;
        } else if (languageType == 6) {
            apiContentItem = this.contentConfig.es;
        } else if (languageType == 7) {
            apiContentItem = this.contentConfig.ko;
        } else if (languageType == 11) {
            apiContentItem = this.contentConfig.it;
        } else {
            apiContentItem = this.contentConfig.en;
        }
        // A language whose item is missing also falls back to English; if there is no English
        // item, nothing is shown.
        if (apiContentItem == null) {
            apiContentItem = this.contentConfig.en;
        }
        if (apiContentItem == null) {
            return null;
        }
        AppContext.logEvent("公告板_触发", "1.0.0");
        String str = apiContentItem.title;
        List<String> list = apiContentItem.content;
        StringBuilder sb = new StringBuilder();
        for (String line : list) {
            sb.append(line);
            sb.append("\n");
        }
        NoticeDialog noticeDialog = new NoticeDialog(activity);
        noticeDialog.title = str;
        // Each line is followed by a newline and trim removes the last one; for example, lines "A"
        // and "B" become "A", a newline, then "B".
        String trim = sb.toString().trim();
        noticeDialog.notice = trim;
        noticeDialog.show();
        // The shown dialog is returned; every path that shows nothing returns null.
        return noticeDialog;
    }
}
