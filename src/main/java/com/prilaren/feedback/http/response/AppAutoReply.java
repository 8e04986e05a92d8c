/*
 * Holds one preset auto reply parsed from JSON, with Chinese and English text side by side; the
 * two flags and the time are local fields that Jackson skips.
 */
package com.prilaren.feedback.http.response;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AppAutoReply {
    @JsonProperty("appId")
    public Long appId;
    @JsonProperty("cContent")
    public String cContent;
    @JsonProperty("eContent")
    public String eContent;
    @JsonProperty("rOrder")
    public Integer rOrder;
    @JsonProperty("rid")
    public Long rid;

    @JsonIgnore
    public boolean isQuestionAutoReply;
    @JsonIgnore
    public boolean isReplyForQues;
    @JsonIgnore
    private long time;

    @JsonIgnore
    public String getReplyContent() {
        // Any default language other than "zh", such as "en" or "fr", gets eContent.
        return Locale.getDefault().getLanguage().equals("zh") ? cContent : eContent;
    }

    @JsonIgnore
    public String getFormatTime() {
        return DateFormat.getDateTimeInstance().format(new Date(time));
    }
}
