/*
 * Shared static state: soft references to activities in creation order, and listeners that are
 * called whenever an activity resumes.
 */
package app.popup;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;

public final class ActivityRegistry {
    public static LinkedList activities;
    public static ArrayList resumeListeners;

    public interface ActivityListener {
        public void onActivityReady(Activity act);
    }
}
