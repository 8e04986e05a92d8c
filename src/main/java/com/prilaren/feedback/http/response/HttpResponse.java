package com.prilaren.feedback.http.response;

/**
 * The feedback service's reply envelope: data holds the encoded answer.
 */
public class HttpResponse {
    /**
     * The answer is still encoded here and has to be decoded before it is used.
     */
    public String data;
}
