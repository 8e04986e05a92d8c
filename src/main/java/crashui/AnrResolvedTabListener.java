/*
 * A click listener bound to the browse activity. On click it resets the tab selection, marks this
 * tab selected and shows the ANR adapter with its resolved filter on.
 */
package crashui;

import android.view.View;

import com.prilaren.crash.acitivity.CrashBrowseActivity;

/**
 * Selects the tab of ANRs marked resolved.
 */
public final class AnrResolvedTabListener implements View.OnClickListener {
    public final CrashBrowseActivity activity;

    public AnrResolvedTabListener(CrashBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CrashBrowseActivity.deselectAllTabs(activity);
        activity.anrResolvedTab.setSelected(true);
        activity.updateTabColors();
        activity.anrAdapter.setShowResolved(true);
        // Attaching the already attached adapter again still makes the list rebind its rows, so
        // the new filter shows.
        activity.recyclerView.setAdapter(activity.anrAdapter);
    }
}
