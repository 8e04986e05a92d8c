package com.prilaren.feedback.http.response;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A reply the feedback service sent for the keywords found in a user message: its text and the id
 * of the message it was stored as.
 */
public class KeywordReply {
    /**
     * The JSON keys are fixed by the annotations, so renaming the fields keeps the wire format.
     */
    @JsonProperty("msg")
    public String msg;
    @JsonProperty("msgId")
    public long msgId;
}
