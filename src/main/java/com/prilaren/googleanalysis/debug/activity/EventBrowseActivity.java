package com.prilaren.googleanalysis.debug.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.BaseActivity;
import com.hugelettuce.video.retouch.R;
import debugevents.EventRecordAdapter;
import app.debugui.EventBrowseBackListener;
import app.debugui.EventBrowseSelectListener;
import app.versionlog.DebugVersionController;

/**
 * Lists recorded analytics events in a vertical list, newest first and narrowed by the selection
 * screen's versions and keyword, with a back button and a button that opens the selection screen.
 */
public class EventBrowseActivity extends BaseActivity {

    public EventRecordAdapter eventRecordAdapter;
    public RecyclerView rvEvents;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_browse);
        findViewById(R.id.tv_back).setOnClickListener(new EventBrowseBackListener(this));
        findViewById(R.id.tv_setting).setOnClickListener(new EventBrowseSelectListener(this));

        eventRecordAdapter = new EventRecordAdapter();
        rvEvents = findViewById(R.id.rv_events);
        rvEvents.setLayoutManager(new LinearLayoutManager(this));
        // Fixed size lets the list skip re-measuring itself when the adapter's contents change.
        rvEvents.setHasFixedSize(true);
        rvEvents.setAdapter(eventRecordAdapter);

        int e = DebugVersionController.DEFAULT_MODE;
        eventRecordAdapter.events.addAll(DebugVersionController.SingletonHolder.instance.selectedEvents());
        eventRecordAdapter.notifyDataSetChanged();
    }
}
