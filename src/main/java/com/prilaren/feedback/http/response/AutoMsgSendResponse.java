package com.prilaren.feedback.http.response;

import java.util.List;

import r3.JsonName;

/**
 * Body of the auto-message send call; msgIds may be absent, so callers must tolerate null.
 */
public class AutoMsgSendResponse {
    @JsonName("msgIds")
    public List<Long> msgIds;
}
