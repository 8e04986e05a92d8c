/*
 * One logged analytics event name with its app version and log time; the active selection flag is
 * left out of JSON by Jackson.
 */
package com.prilaren.googleanalysis.debug.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class VersionEvent {
    public String version;

    public String event;

    /** When the event was logged (ms since the epoch). */
    public long time;

    @JsonIgnore
    public boolean active;
    public VersionEvent() {
    }

    /**
     * Matches on version and event name only, ignoring time and active, and returns false when
     * either field here is null.
     */
    @JsonIgnore
    public boolean equalsObj(VersionEvent another) {
        if (another == null) {
            return false;
        }
        return version != null && version.equals(another.version)
                && event != null && event.equals(another.event);
    }

    public VersionEvent(String version, String event) {
        this.version = version;
        this.event = event;
    }
}
