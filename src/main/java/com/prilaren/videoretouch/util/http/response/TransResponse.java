/*
 * Binds a JSON reply with from and to strings and a trans_result array, each entry holding a src
 * and a dst string.
 */
package com.prilaren.videoretouch.util.http.response;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TransResponse {

    public String from;
    public String to;
    /**
     * The JSON key differs from the Java field name, so Jackson needs this annotation to fill the
     * list.
     */
    @JsonProperty("trans_result")
    public List<Result> transResult;

    public static class Result {

        public String src;
        public String dst;
    }

}
