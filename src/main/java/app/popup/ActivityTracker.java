/*
 * Keeps ActivityRegistry.activities in creation order and forwards each resume to the registered
 * listeners. Creation appends a soft reference and destruction removes the matching entry, both
 * under the ActivityRegistry class lock. As a result, the last entry is the most recently created
 * activity that has not been destroyed.
 */
package app.popup;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        synchronized (ActivityRegistry.class) {
            if (ActivityRegistry.activities == null) {
                ActivityRegistry.activities = new LinkedList();
            }
            // Soft references let the collector reclaim an activity even if its destroy callback
            // is never seen, so readers must handle get() returning null.
            ActivityRegistry.activities.add(new SoftReference(activity));
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        synchronized (ActivityRegistry.class) {
            if (ActivityRegistry.activities != null) {
                if (activity != null) {
                    Iterator it = ActivityRegistry.activities.iterator();
                    while (it.hasNext()) {
                        SoftReference item = (SoftReference) it.next();
                        // Matches by identity. Entries whose referent was already cleared return
                        // null, never match, and stay in the list.
                        if (item != null && item.get() == activity) {
                            it.remove();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity act) {
        // Read without the registry lock. PopupChecker adds listeners only on the main thread, and
        // lifecycle callbacks also arrive there.
        ArrayList listeners = ActivityRegistry.resumeListeners;
        if (listeners != null) {
            for (Object listener : listeners) {
                ((ActivityRegistry.ActivityListener) listener).onActivityReady(act);
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }
}
