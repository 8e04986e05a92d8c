/*
 * Groups the events seen for one app version and tracks which of them are selected. Both addEvent
 * overloads skip a name already in the list. activeEvents selects or clears the whole record, and
 * getActiveEvents returns the selected events, falling back to all of them. The JsonIgnore marks
 * keep these methods and the flag out of Jackson's JSON properties.
 */
package com.prilaren.googleanalysis.debug.bean;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class VersionRecord {
    public String version;
    public List<VersionEvent> eventList;
    @JsonIgnore
    public boolean active;


    /**
     * Enabling keeps any existing per-event selection and selects every event only when none is
     * active; disabling clears all of them. A null list leaves just the record flag set.
     */
    @JsonIgnore
    public void activeEvents(boolean activeOrDisable) {
        active = activeOrDisable;
        if (eventList == null) {
            return;
        }

        if (activeOrDisable) {
            boolean hasActive = hasActiveEvents();
            if (!hasActive) {
                fillEvents(true);
            }
        } else {
            fillEvents(false);
        }
    }

    private void fillEvents(boolean active) {
        for (VersionEvent event : eventList) {
            event.active = active;
        }
    }

    /**
     * A new event is matched by name only, not by version; a null name never matches, so such an
     * event is always appended.
     */
    @JsonIgnore
    public synchronized void addEvent(VersionEvent event) {
        if (eventList == null) {
            eventList = new LinkedList<>();
        }
        if (!isEventExist(event.event)) {
            eventList.add(event);
        }
    }

    /**
     * With no event active, the live eventList itself is returned, which may be null. For example,
     * 3 events with one active give a new one-item list, and with none active the original 3-item
     * list comes back.
     */
    @JsonIgnore
    public List<VersionEvent> getActiveEvents() {
        List<VersionEvent> selected = new LinkedList<>();
        if (eventList != null) {
            for (VersionEvent versionEvent : eventList) {
                if (!versionEvent.active) {
                    continue;
                }
                selected.add(versionEvent);
            }
        }
        if (selected.size() > 0) {
            return selected;
        }
        return eventList;
    }

    @JsonIgnore
    public boolean hasActiveEvents() {
        if (eventList != null) {
            for (VersionEvent versionEvent : eventList) {
                if (versionEvent.active) {
                    return true;
                }
            }
        }
        return false;
    }

    @JsonIgnore
    public boolean isEventExist(String e) {
        if (eventList == null) {
            return false;
        }
        for (VersionEvent item : eventList) {
            // Empty stored names never match, even against an empty search name.
            if (!TextUtils.isEmpty(item.event) && item.event.equals(e)) {
                return true;
            }
        }
        return false;
    }

    @JsonIgnore
    public synchronized void addEvent(String event) {
        if (eventList == null) {
            eventList = new LinkedList<>();
        }
        if (!isEventExist(event)) {
            // The created event takes this record's version.
            eventList.add(new VersionEvent(version, event));
        }
    }
}
