/*
 * A click listener bound to the browse activity. It resets the tabs, selects this one and recolors
 * them, then sets the crash adapter to resolved entries and reattaches it.
 */
package crashui;

import android.view.View;

import com.prilaren.crash.acitivity.CrashBrowseActivity;

/**
 * Selects the tab of crashes marked resolved.
 */
public final class ResolvedTabListener implements View.OnClickListener {
    public final CrashBrowseActivity activity;

    public ResolvedTabListener(CrashBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CrashBrowseActivity.deselectAllTabs(activity);
        activity.resolvedTab.setSelected(true);
        activity.updateTabColors();
        activity.crashAdapter.setShowResolved(true);
        // Re-setting the same adapter makes RecyclerView rebind every row under the new filter.
        activity.recyclerView.setAdapter(activity.crashAdapter);
    }
}
