/*
 * A click listener holding the browse activity. Each click resets the tabs, selects this one and
 * refreshes the tab colors. It then turns the shared ANR adapter to unresolved entries.
 */
package crashui;

import android.view.View;

import com.prilaren.crash.acitivity.CrashBrowseActivity;

/**
 * Selects the tab of ANRs not yet marked resolved.
 */
public final class AnrUnresolvedTabListener implements View.OnClickListener {
    public final CrashBrowseActivity activity;

    public AnrUnresolvedTabListener(CrashBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CrashBrowseActivity.deselectAllTabs(activity);
        activity.anrUnresolvedTab.setSelected(true);
        activity.updateTabColors();
        activity.anrAdapter.setShowResolved(false);
        // Setting the same adapter again forces a full rebind, so the switched filter takes
        // effect.
        activity.recyclerView.setAdapter(activity.anrAdapter);
    }
}
