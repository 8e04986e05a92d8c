/*
 * Holds one ANR record: the activity name and its captured stack frames. equalsObj compares two
 * records field by field, and getStackTraceContent renders the frames as text.
 */
package com.prilaren.crash.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class AnrLog {
    public String activity;

    public StackTraceElement[] stackTracks;

    /**
     * Null activities match only each other, and frames are compared pairwise with
     * StackTraceElement.equals, so arrays of equal length that differ only at index 2 give false.
     * The argument must not be null.
     */
    @JsonIgnore
    public boolean equalsObj(AnrLog anrLog) {
        if (activity == null && anrLog.activity != null) {
            return false;
        }
        if (activity != null && !activity.equals(anrLog.activity)) {
            return false;
        }
        if (stackTracks == null && anrLog.stackTracks != null) {
            return false;
        }
        if (stackTracks == null) {
            return true;
        }
        if (anrLog.stackTracks == null || stackTracks.length != anrLog.stackTracks.length) {
            return false;
        }
        for (int i = 0; i < stackTracks.length; i++) {
            if (!stackTracks[i].equals(anrLog.stackTracks[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Jackson skips this getter. Each frame becomes a tab-indented "at" line, and a null or empty
     * array yields an empty string.
     */
    @JsonIgnore
    public String getStackTraceContent() {
        if (stackTracks == null) return "";
        String content = "";
        for (StackTraceElement trace : stackTracks) {
            content += "\tat " + trace + "\n";
        }
        return content;
    }

    public AnrLog() {

    }

    public AnrLog(String activity, StackTraceElement[] stackTracks) {
        this.activity = activity;
        this.stackTracks = stackTracks;
    }
}
