/*
 * Represents a preset question from the server that Jackson can fill from JSON and LitePal can
 * store as a row, since it extends DataSupport; the displayed text is chosen on each call from the
 * Chinese or the English field.
 */
package com.prilaren.feedback.http.response;

import java.util.Locale;

import org.litepal.crud.DataSupport;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This class records preset question data provided by server.
 */

public class AppQuestion extends DataSupport {
    @JsonProperty("appId")
    public Long appId;

    @JsonProperty("qid")
    public Long qid;

    @JsonProperty("cQues")
    public String cQues;

    @JsonProperty("eQues")
    public String eQues;

    /**
     * hasReply and extend have no accessors here; their JsonProperty annotations still let Jackson
     * set the private fields.
     */
    @JsonProperty("hasReply")
    private Integer hasReply;
    @JsonProperty("extend")
    private String extend;
    @JsonProperty("inviteFlag")
    public boolean inviteFlag;

    public AppQuestion() {
    }

    @JsonIgnore
    public String getContent() {
        // Evaluated on each call, so a change of default language shows the other text without
        // reloading the question.
        return Locale.getDefault().getLanguage().equals("zh") ? cQues : eQues;
    }

    public Long getAppId() {
        return appId;
    }

    public Long getQid() {
        return qid;
    }

    public String getcQues() {
        return cQues;
    }

    public String geteQues() {
        return eQues;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public void setQid(Long qid) {
        this.qid = qid;
    }

    public void setcQues(String cQues) {
        this.cQues = cQues;
    }

    public void seteQues(String eQues) {
        this.eQues = eQues;
    }
}
