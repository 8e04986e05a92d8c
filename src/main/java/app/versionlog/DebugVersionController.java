/*
 * Process-wide debug log of version events, reached through SingletonHolder.instance. While
 * debugMode is on, each event is stamped with the current time and added to its version's record.
 * Records are kept sorted by VersionRecordComparator. The event is then pushed to the front of
 * loggedEvents and sent to the float window if that window is shown. selectedEvents filters the
 * log by keyword and by active records. Logging and selection are synchronized on the instance,
 * and the flags are volatile so other threads see changes to them.
 */
package app.versionlog;

import android.content.Intent;
import android.text.TextUtils;

import com.prilaren.googleanalysis.debug.bean.VersionEvent;
import com.prilaren.googleanalysis.debug.bean.VersionRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import com.prilaren.videoretouch.App;

public final class DebugVersionController {

    public VersionRecordComparator versionComparator = new VersionRecordComparator();
    public volatile boolean verbose = false;
    public volatile boolean debugMode = false;
    public volatile boolean floatWindowShown = false;

    public static final int DEFAULT_MODE = 0;

    /** The versions seen, each with the names of its events; the select screen turns them on and off. */
    public final List<VersionRecord> versionRecords = new ArrayList<>();
    /** Every event logged while debugMode is on, newest first. */
    public final LinkedList<VersionEvent> loggedEvents = new LinkedList<>();
    public volatile String keyword = "";

    /**
     * Java class loading creates the instance once, on first access to SingletonHolder.
     */
    public static final class SingletonHolder {
        public static DebugVersionController instance = new DebugVersionController();
    }

    /**
     * Dropped unless debugMode is on. time is overwritten with the current clock, so any time set
     * by the caller is lost.
     */
    public final synchronized void logVersionEvent(VersionEvent events) {
        if (events != null && debugMode) {
            events.time = System.currentTimeMillis();
            VersionRecord record = recordOf(events.version);
            if (record == null) {
                record = new VersionRecord();
                record.version = events.version;
                versionRecords.add(record);
                // The list is re-sorted only when a new record is added.
                Collections.sort(versionRecords, versionComparator);
            }
            record.addEvent(events.event);
            loggedEvents.addFirst(events);
            sendFloatServiceDisplay(events.event);
        }
    }

    /**
     * Each event re-checks debugMode. Monitors are reentrant, so the nested synchronized call does
     * not block.
     */
    public final synchronized void logVersionEvents(List<VersionEvent> events) {
        if (events != null && debugMode) {
            for (VersionEvent event : events) {
                logVersionEvent(event);
            }
        }
    }

    /**
     * The logged events, newest first, whose name holds the keyword and whose version is chosen on
     * the select screen (every version when none is chosen).
     */
    public final synchronized List<VersionEvent> selectedEvents() {
        // When no record is active, the version filter is off and every version passes.
        boolean anyActive = false;
        for (VersionRecord record : versionRecords) {
            anyActive |= record.active;
        }
        List<VersionEvent> selected = new ArrayList<>();
        for (VersionEvent event : loggedEvents) {
            if ((!anyActive || recordOf(event.version).active) && event.event.contains(keyword)) {
                selected.add(event);
            }
        }
        return selected;
    }

    /**
     * Linear search by exact version string; returns null if there is no match.
     */
    private VersionRecord recordOf(String version) {
        for (VersionRecord record : versionRecords) {
            if (record.version.equals(version)) {
                return record;
            }
        }
        return null;
    }

    /**
     * 按version中的数字逐位比较；version中没有数字的记录总是比较为大。
     */
    public static final class VersionRecordComparator implements Comparator {

        /**
         * Digit strings are compared from the left, with the larger digit sorting first. For
         * example, "2.1" (21) comes before "1.9.9" (199) because '2' > '1'. With an equal prefix,
         * the longer number comes first, so "1.0.1" (101) precedes "1.0" (10).
         */
        @Override
        public final int compare(Object o1, Object o2) {
            VersionRecord r1 = (VersionRecord) o1;
            VersionRecord r2 = (VersionRecord) o2;
            int goodness_r1 = getGoodness(r1.version);
            int goodness_r2 = getGoodness(r2.version);
            if (goodness_r1 < 0) {
                return 1;
            } else if (goodness_r2 < 0) {
                return -1;
            } else {
                char[] arr_r1 = String.valueOf(goodness_r1).toCharArray();
                char[] arr_r2 = String.valueOf(goodness_r2).toCharArray();
                int length = Math.min(arr_r1.length, arr_r2.length);
                for (int i = 0; i < length; i++) {
                    if (arr_r2[i] - arr_r1[i] != 0) {
                        return (arr_r2[i]) - (arr_r1[i]);
                    }
                }
                return arr_r2.length - arr_r1.length;
            }
        }

        /**
         * Strips every non-digit and parses the rest. It yields -1 when there are no digits or the
         * digits overflow an int. Leading zeros are lost, so "01" becomes 1.
         */
        private int getGoodness(String version) {
            int result = -1;
            try {
                String numberOnly = version.replaceAll("[^\\d]", "");
                result = Integer.parseInt(numberOnly);
            } catch (Exception e) {
            }
            return result;
        }
    }

    /**
     * Adds a verbose gate on top of recordPair and ignores an empty key or value.
     */
    public final void recordEvent(String key, String value) {
        if (debugMode && verbose)
            if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(key))
                recordPair(key, value);
    }

    /** Records the event key of version value. */
    public final void recordPair(String key, String value) {
        // The check here also avoids building the event when debugMode is off.
        if (debugMode)
            if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(key))
                logVersionEvent(new VersionEvent(value, key));
    }

    /*--------------debug float window----------------*/
    public final void sendFloatServiceDisplay(String display) {
        // Sends the text only while the float window is shown and an app context exists. It goes
        // as the "display" extra of an action_float_service_op broadcast.
        if (floatWindowShown) {
            if (App.appContext != null) {
                Intent intent = new Intent();
                intent.setAction("action_float_service_op");
                intent.putExtra("display", display);
                App.appContext.sendBroadcast(intent);
            }
        }
    }
}
