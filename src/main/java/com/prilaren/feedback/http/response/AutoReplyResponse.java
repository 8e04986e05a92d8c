package com.prilaren.feedback.http.response;

import java.util.List;

import r3.DebugExposed;
import r3.JsonName;

public class AutoReplyResponse {

    //***************Query Auto Reply List*****************
    @JsonName("rList")
    public List<AppAutoReply> autoReplys;

    @DebugExposed
    public boolean autoReplaysIsNull() {
        // True both when the list is missing and when the server sent an empty list.
        return autoReplys == null || autoReplys.size() <= 0;
    }

    //***************Query Questions*****************
    @JsonName("qList")
    public List<AppQuestion> questions;

    //***************Query Question Type Replies*****************
    @JsonName("qtrList")
    public List<AppQuesTypeReply> appQuesTypeReplies;

    @DebugExposed
    public boolean questionTypeRepliesIsNull() {
        // Same null-or-empty rule as autoReplaysIsNull, for the question type replies.
        return appQuesTypeReplies == null || appQuesTypeReplies.size() <= 0;
    }
}
