/*
 * Carries the msgIds list parsed from a JSON response body.
 */
package com.prilaren.feedback.http.response;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AutoMsgSendResponse {
    @JsonProperty("msgIds")
    public List<Long> msgIds;
}
