package com.prilaren.feedback.http.response;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import r3.DebugExposed;
import r3.JsonName;

public class AppAutoReply {
    @JsonName("appId")
    public Long appId;
    @JsonName("cContent")
    public String cContent;
    @JsonName("eContent")
    public String eContent;
    @JsonName("rOrder")
    public Integer rOrder;
    @JsonName("rid")
    public Long rid;

    @DebugExposed
    public boolean isQuestionAutoReply;
    @DebugExposed
    public boolean isReplyForQues;
    @DebugExposed
    private long time;

    @DebugExposed
    public String getReplyContent() {
        // Only a Chinese-language locale gets cContent; every other language, including Chinese
        // script variants under other codes, falls back to eContent.
        return Locale.getDefault().getLanguage().equals("zh") ? cContent : eContent;
    }

    @DebugExposed
    public String getFormatTime() {
        // Uses the device's default locale and time zone; time is epoch milliseconds, so an unset
        // time prints the epoch.
        return DateFormat.getDateTimeInstance().format(new Date(time));
    }
}
