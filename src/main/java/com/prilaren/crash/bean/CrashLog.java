/*
 * Wraps one crash or ANR record with its count and resolved flag; type picks whether exception or
 * anr holds the details.
 */
package com.prilaren.crash.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class CrashLog {

    public final static int CRASH = 0;
    public final static int ANR = 1;

    public int type;
    public boolean resolved;
    public int crashCount;
    public long lastCrashTime;
    public ExceptionLog exception;
    public AnrLog anr;

    /**
     * A type matching neither constant, or a null object for its type, gives an empty string.
     */
    @JsonIgnore
    public String getStackTraceContent() {
        if (type == CRASH && exception != null) {
            return exception.getStackTraceContent();
        }
        if (type == ANR && anr != null) {
            return anr.getStackTraceContent();
        }
        return "";
    }
}
