/*
 * A debug screen that edits the shared DebugVersionController: two toggle views mirror its
 * debug-mode and float-window flags, a list shows its version records, and a search box stores a
 * keyword before reopening the event browser. It closes at once unless DebugFlags.DEBUG is set.
 * Clicks on the toggles go to listener classes that receive this activity, and updateStateColors
 * repaints both toggles from their selected state. A denied permission result sends the user to
 * the overlay permission settings.
 */
package com.prilaren.googleanalysis.debug.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import ui.BaseActivity;
import com.hugelettuce.video.retouch.R;
import config.DebugFlags;
import debugevents.VersionRecordAdapter;
import app.debugui.EventSelectBackListener;
import app.debugui.NoOpCallback;
import app.debugui.PermissionClickListener;
import app.debugui.PlaceholderDialog;
import app.debugui.SelectToggleListener;
import androidx.core.content.ContextCompat;
import app.versionlog.DebugVersionController;

public class EventSelectActivity extends BaseActivity {
    public TextView backView;
    public View debugSwitchView;
    public View newestEventView;
    public TextView filterText;

    public RecyclerView versionRecyclerView;
    public EditText keywordEdit;
    public Button searchButton;

    public VersionRecordAdapter versionAdapter;
    public PlaceholderDialog popupDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_filter);

        // The layout is already set; the return skips all view wiring for the closing activity.
        if (!DebugFlags.DEBUG) {
            finish();
            return;
        }

        backView = findViewById(R.id.tv_back);
        debugSwitchView = findViewById(R.id.view_debug_switch_state);
        newestEventView = findViewById(R.id.view_newest_event_state);
        filterText = findViewById(R.id.tv_filter);
        versionRecyclerView = findViewById(R.id.rv_versions);
        keywordEdit = findViewById(R.id.et_keyword);
        searchButton = findViewById(R.id.btn_search);

        keywordEdit.clearFocus();

        backView.setOnClickListener(new EventSelectBackListener(this));

        int e = DebugVersionController.DEFAULT_MODE;
        // Both toggles take their selected state from the controller before updateStateColors
        // reads it.
        debugSwitchView.setSelected(DebugVersionController.SingletonHolder.instance.debugMode);
        debugSwitchView.setOnClickListener(new PermissionClickListener(this));

        newestEventView.setSelected(DebugVersionController.SingletonHolder.instance.floatWindowShown);
        newestEventView.setOnClickListener(new SelectToggleListener(this));
        updateStateColors();

        versionAdapter = new VersionRecordAdapter();

        versionRecyclerView.setAdapter(versionAdapter);
        versionRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) versionRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        versionRecyclerView.setAdapter(versionAdapter);
        versionAdapter.eventAdapter = new NoOpCallback();

        DebugVersionController controller = DebugVersionController.SingletonHolder.instance;
        // The list is filled with the controller's own record objects, not copies of them.
        versionAdapter.records.addAll(controller.versionRecords);
        keywordEdit.setText(controller.keyword);
        // Search keeps the keyword and goes back to the browser, which shows the narrowed list.
        searchButton.setOnClickListener(v -> {
            // Surrounding spaces are dropped, so a blank entry is stored as an empty keyword.
            controller.keyword = keywordEdit.getText().toString().trim();
            startActivity(new Intent(this, EventBrowseActivity.class));
            // Finishing keeps this screen off the back stack, so going back from the browser does
            // not return here.
            finish();
        });
    }

    /**
     * Green when selected, grey otherwise; it has to be called again after any change to either
     * selected state.
     */
    public final void updateStateColors() {
        debugSwitchView.setBackgroundColor(debugSwitchView.isSelected() ? Color.parseColor("#06B106") : Color.parseColor("#838282"));
        newestEventView.setBackgroundColor(newestEventView.isSelected() ? Color.parseColor("#06B106") : Color.parseColor("#838282"));
    }

    @Override
    public final void onDestroy() {
        // The dialog may never have been created here, so it is only dismissed when it exists and
        // is showing.
        Dialog dialog = popupDialog;
        if (dialog != null) {
            if (dialog.isShowing()) {
                popupDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first requested permission is checked; -1 is PackageManager.PERMISSION_DENIED,
        // which leads to a long toast asking to enable overlay permission by hand and then the
        // system overlay settings.
        if (permissions != null && permissions.length > 0) {
            int res = ContextCompat.checkSelfPermission(EventSelectActivity.this, permissions[0]);
            if (res == -1) {
                //权限被拒
                Toast.makeText(this, "悬浮窗权限申请失败，请手动开启", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                startActivity(intent);
            }
        }
    }
}
