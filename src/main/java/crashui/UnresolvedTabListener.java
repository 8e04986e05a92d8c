/*
 * Runs on a tap: the tabs are reset and this one selected. Colors are refreshed after that, and
 * the crash adapter is switched to unresolved entries.
 */
package crashui;

import android.view.View;

import com.prilaren.crash.acitivity.CrashBrowseActivity;

/**
 * Selects the tab of crashes not yet marked resolved.
 */
public final class UnresolvedTabListener implements View.OnClickListener {
    public final CrashBrowseActivity activity;

    public UnresolvedTabListener(CrashBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CrashBrowseActivity.deselectAllTabs(activity);
        activity.unresolvedTab.setSelected(true);
        activity.updateTabColors();
        activity.crashAdapter.setShowResolved(false);
        // Reattaching the crash adapter rebinds the list even when it was already showing.
        activity.recyclerView.setAdapter(activity.crashAdapter);
    }
}
