/*
 * Holds one thrown exception as its class name, message and stack frames, with a field-by-field
 * comparison and a text rendering of the trace.
 */
package com.prilaren.crash.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class ExceptionLog {
    public String exceptionClass;

    public String message;

    public StackTraceElement[] stackTracks;

    /**
     * Class name and message must each be equal or both null. If this record has no frames, the
     * result is true once those match; otherwise both arrays need the same length and equal
     * elements. The argument must not be null.
     */
    @JsonIgnore
    public boolean equalsObj(ExceptionLog exceptionLog) {
        if (exceptionClass == null && exceptionLog.exceptionClass != null) {
            return false;
        }
        if (exceptionClass != null && !exceptionClass.equals(exceptionLog.exceptionClass)) {
            return false;
        }
        if (message == null && exceptionLog.message != null) {
            return false;
        }
        if (message != null && !message.equals(exceptionLog.message)) {
            return false;
        }
        if (stackTracks == null && exceptionLog.stackTracks != null) {
            return false;
        }
        if (stackTracks == null) {
            return true;
        }
        if (exceptionLog.stackTracks == null || stackTracks.length != exceptionLog.stackTracks.length) {
            return false;
        }
        for (int i = 0; i < stackTracks.length; i++) {
            if (!stackTracks[i].equals(exceptionLog.stackTracks[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Jackson skips this getter. The message comes first, then a blank line, then one tab-indented
     * "at" line per frame. With no frames the result is empty even if a message is set, and a null
     * message prints as "null".
     */
    @JsonIgnore
    public String getStackTraceContent() {
        if (stackTracks == null) return "";
        String content = message + "\n\n";
        for (StackTraceElement trace : stackTracks) {
            content += "\tat " + trace + "\n";
        }
        return content;
    }

    public ExceptionLog() {

    }

    public ExceptionLog(String exceptionClass, String message, StackTraceElement[] stackTracks) {
        this.exceptionClass = exceptionClass;
        this.message = message;
        this.stackTracks = stackTracks;
    }

}
