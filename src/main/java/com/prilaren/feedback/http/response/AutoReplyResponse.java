/*
 * Collects the auto reply, question and question-type-reply lists in one JSON response type; any
 * list may be absent, which the two checks treat as empty.
 */
package com.prilaren.feedback.http.response;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AutoReplyResponse {

    //***************Query Auto Reply List*****************
    @JsonProperty("rList")
    public List<AppAutoReply> autoReplys;

    @JsonIgnore
    public boolean autoReplaysIsNull() {
        // Returns true for both a null and a zero-size list, so callers need only this test before
        // indexing.
        return autoReplys == null || autoReplys.size() <= 0;
    }

    //***************Query Questions*****************
    @JsonProperty("qList")
    public List<AppQuestion> questions;

    //***************Query Question Type Replies*****************
    @JsonProperty("qtrList")
    public List<AppQuesTypeReply> appQuesTypeReplies;

    @JsonIgnore
    public boolean questionTypeRepliesIsNull() {
        return appQuesTypeReplies == null || appQuesTypeReplies.size() <= 0;
    }
}
