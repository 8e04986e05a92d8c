/*
 * Shows a screen for browsing crash and ANR reports in a RecyclerView, with four tabs for
 * unresolved and resolved crashes and unresolved and resolved ANRs. onCreate binds the views,
 * selects the unresolved-crash tab, attaches a listener object to each tab and to the back button,
 * and registers a callback with CrashReporter. It then builds two adapters, one with a
 * CrashItemListener and one with a CrashLoadListener. Each TextView's selected flag holds the tab
 * state: deselectAllTabs clears all four flags and updateTabColors repaints the text from them, so
 * colors change only after updateTabColors runs.
 */
package com.prilaren.crash.acitivity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.hugelettuce.video.retouch.R;

import ui.BaseActivity;

import crashreport.CrashReporter;

import crashui.AnrResolvedTabListener;
import crashui.AnrUnresolvedTabListener;
import crashui.BackClickListener;
import crashui.CrashDialog;
import crashui.CrashItemListener;
import crashui.CrashLoadListener;
import crashui.CrashReportCallback;
import crashui.ResolvedTabListener;
import crashui.UnresolvedTabListener;

import crashlist.CrashListAdapter;

public class CrashBrowseActivity extends BaseActivity {

    public TextView unresolvedTab, resolvedTab, anrUnresolvedTab, anrResolvedTab;
    public RecyclerView recyclerView;
    public CrashDialog dialog;
    public CrashListAdapter crashAdapter, anrAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_browse);

        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        findViewById(R.id.tv_back).setOnClickListener(new BackClickListener(this));
        unresolvedTab = findViewById(R.id.tv_unresolved);
        // Only the unresolved-crash tab starts selected, and these flags must be set before
        // updateTabColors reads them further down.
        unresolvedTab.setSelected(true);
        unresolvedTab.setOnClickListener(new UnresolvedTabListener(this));
        resolvedTab = findViewById(R.id.tv_resolved);
        resolvedTab.setSelected(false);
        resolvedTab.setOnClickListener(new ResolvedTabListener(this));
        anrUnresolvedTab = findViewById(R.id.tv_anr_unresolved);
        anrUnresolvedTab.setSelected(false);
        anrUnresolvedTab.setOnClickListener(new AnrUnresolvedTabListener(this));
        anrResolvedTab = findViewById(R.id.tv_anr_resolved);
        anrResolvedTab.setSelected(false);
        anrResolvedTab.setOnClickListener(new AnrResolvedTabListener(this));
        // Paints the initial colors from the selected flags set above.
        updateTabColors();
        crashAdapter = new CrashListAdapter();
        CrashReporter.getInstance().register(new CrashReportCallback(this), false, true);
        crashAdapter.listener = new CrashItemListener(this);
        anrAdapter = new CrashListAdapter();
        anrAdapter.listener = new CrashLoadListener(this);

    }

    public final void updateTabColors() {
        // A selected tab gets #FF5722 and any other tab gets #000000. The colors are parsed again
        // on each call.
        resolvedTab.setTextColor(resolvedTab.isSelected() ? Color.parseColor("#FF5722") : Color.parseColor("#000000"));
        unresolvedTab.setTextColor(unresolvedTab.isSelected() ? Color.parseColor("#FF5722") : Color.parseColor("#000000"));
        anrResolvedTab.setTextColor(anrResolvedTab.isSelected() ? Color.parseColor("#FF5722") : Color.parseColor("#000000"));
        anrUnresolvedTab.setTextColor(anrUnresolvedTab.isSelected() ? Color.parseColor("#FF5722") : Color.parseColor("#000000"));
    }

    @Override
    public final void onDestroy() {
        // A dialog that is still showing is dismissed before the activity goes away so its window
        // does not outlive the activity. The field is cleared only in that case.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    /**
     * Clears all four selection flags but does not repaint, so updateTabColors must run afterwards
     * or the old highlight stays.
     */
    public static void deselectAllTabs(CrashBrowseActivity activity) {
        activity.unresolvedTab.setSelected(false);
        activity.resolvedTab.setSelected(false);
        activity.anrUnresolvedTab.setSelected(false);
        activity.anrResolvedTab.setSelected(false);
    }
}
