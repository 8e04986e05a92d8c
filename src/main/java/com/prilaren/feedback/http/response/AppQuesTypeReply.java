/*
 * Holds the reply text for one question type in three variants and selects one by app version and
 * device language; Jackson binds the plain fields through the getters and setters, since none
 * carries an annotation.
 */
package com.prilaren.feedback.http.response;

import version.VersionType;

import java.util.Locale;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class AppQuesTypeReply {
    private Long appId;
    private String cnReply;
    private String gpReply;
    private String gpReplyCn;
    private Long qtrId;
    private Long quesId;

    /**
     * The version check wins over language: VERSION_CN always gets cnReply, even on an English
     * device; any other version gets gpReplyCn when the default language is "zh" and gpReply
     * otherwise.
     */
    @JsonIgnore
    public String getReplayContent(VersionType version) {
        if (version == VersionType.VERSION_CN) {
            return cnReply;
        } else {
            String language = Locale.getDefault().getLanguage();
            return language.equals("zh") ? gpReplyCn : gpReply;
        }
    }

    public Long getAppId() {
        return appId;
    }

    public String getCnReply() {
        return cnReply;
    }

    public String getGpReply() {
        return gpReply;
    }

    public String getGpReplyCn() {
        return gpReplyCn;
    }

    public Long getQtrId() {
        return qtrId;
    }

    public Long getQuesId() {
        return quesId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public void setCnReply(String cnReply) {
        this.cnReply = cnReply;
    }

    public void setGpReply(String gpReply) {
        this.gpReply = gpReply;
    }

    public void setGpReplyCn(String gpReplyCn) {
        this.gpReplyCn = gpReplyCn;
    }

    public void setQtrId(Long qtrId) {
        this.qtrId = qtrId;
    }

    public void setQuesId(Long quesId) {
        this.quesId = quesId;
    }
}
