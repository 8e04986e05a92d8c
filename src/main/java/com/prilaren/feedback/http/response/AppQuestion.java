package com.prilaren.feedback.http.response;

import java.util.Locale;

import org.litepal.crud.DataSupport;

import r3.DebugExposed;
import r3.JsonName;

/**
 * This class records preset question data provided by server.
 */

public class AppQuestion extends DataSupport {
    @JsonName("appId")
    public Long appId;

    @JsonName("qid")
    public Long qid;

    @JsonName("cQues")
    public String cQues;

    @JsonName("eQues")
    public String eQues;

    @JsonName("hasReply")
    private Integer hasReply;
    @JsonName("extend")
    private String extend;
    @JsonName("inviteFlag")
    public boolean inviteFlag;

    public AppQuestion() {
    }

    @DebugExposed
    public String getContent() {
        // Same language rule as the auto replies: "zh" picks cQues, anything else eQues.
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
