/*
 * Runs a feedback chat screen. onCreate binds the views to listener objects that take this
 * activity. It then prepares the shared AutoReplyManager: a new TalkThread worker polls through
 * TalkPollTask, two encrypted requests fetch the keyword and auto-reply lists for the configured
 * appId, and a message fetch starts. The manager is released once per screen, from onPause when
 * finishing or otherwise from onDestroy. The static helpers take the activity as a parameter, and
 * onMessageFetchFailed checks isInactive on the UI thread before touching views.
 */
package com.prilaren.feedback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hugelettuce.video.retouch.R;
import com.prilaren.feedback.message.AutoReplyFetcher;
import com.prilaren.feedback.message.AutoReplyManager;
import com.prilaren.feedback.message.FeedbackConfig;
import com.prilaren.feedback.message.Message;
import com.prilaren.feedback.message.QuestionState;

import eb.AskClickListener;
import eb.BackClickListener;
import eb.FeedbackPresenter;
import eb.OptionSelectedListener;
import eb.QuestionBarClickListener;
import eb.RefreshListener;
import eb.SendClickListener;
import eb.TalkListener;
import eb.TouchListener;
import eb.UiRunnable;

import app.feedback.FeedbackClient;

import gb.AutoReplyCallback;
import gb.KeywordCallback;
import gb.KeywordListCallback;
import gb.TalkPollTask;

import feedback.FeedbackAdapter;

import app.keyboard.KeyboardVisibilityListener;

import java.util.HashMap;
import java.util.List;

public class FeedbackActivity extends Activity {
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public LinearLayout inputBarArea;
    public EditText inputText;
    public View sendButton;
    public FeedbackAdapter adapter;
    /**
     * Starts true so isInactive reports true until onCreate has run.
     */
    public boolean destroyed = true;
    /**
     * Latest toast shown, kept so the next failure can cancel it before showing its own.
     */
    public Toast toast;
    /**
     * Set in onPause once the screen is finishing; onDestroy reads it so the manager is not
     * released twice.
     */
    public boolean finishing = false;
    public boolean resumed;
    public boolean pending = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // From here until onDestroy, isInactive depends only on isFinishing.
        destroyed = false;


        swipeRefreshLayout = findViewById(R.id.swipe_layout);
        recyclerView = findViewById(R.id.recycler_view);
        inputText = findViewById(R.id.text_input_view);
        sendButton = findViewById(R.id.btn_send_msg);
        RelativeLayout inputBar = findViewById(R.id.input_bar);
        inputBarArea = findViewById(R.id.input_bar_area);
        findViewById(R.id.show_question_bar).setOnClickListener(new QuestionBarClickListener(this));
        sendButton.setOnClickListener(new SendClickListener(this));
        findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(this));

        new KeyboardVisibilityListener(getWindow().getDecorView(), new FeedbackPresenter(this));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new FeedbackAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(new TouchListener(this));

        swipeRefreshLayout.setColorSchemeColors(0xFF000000, 0xFF888888);
        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));

        adapter.optionListener = new OptionSelectedListener(this);
        adapter.askListener = new AskClickListener(this);

        // One manager is shared across activity instances, so its listener, worker thread and
        // handler are replaced on each onCreate.
        AutoReplyManager manager = AutoReplyManager.ManagerHolder.instance;
        manager.listener = new TalkListener(this);
        // A worker left by an earlier instance is quit first, so only the new TalkThread runs a
        // poll loop for this manager.
        if (manager.workerThread != null) {
            manager.workerThread.quit();
        }
        manager.workerThread = new HandlerThread("TalkThread");
        manager.workerThread.start();
        // The handler is bound to the worker's looper, so TalkPollTask runs off the main thread.
        manager.handler = new Handler(manager.workerThread.getLooper());
        manager.handler.post(new TalkPollTask(manager));

        FeedbackConfig config = FeedbackConfig.ConfigHolder.instance;
        KeywordCallback keywordCallback = new KeywordCallback(manager);
        // Both requests send only the appId from FeedbackConfig, and each map is sized for that
        // single entry.
        HashMap<String, String> keywordParams = new HashMap<>(1);
        keywordParams.put("appId", config.appId);
        FeedbackClient.INSTANCE.postEncrypted("https://support.example/guest/list/kw", keywordParams,
                new KeywordListCallback(keywordCallback));

        manager.fetchMessage(0L);

        AutoReplyFetcher autoReplyFetcher = new AutoReplyFetcher(manager);
        HashMap<String, String> autoReplyParams = new HashMap<>(1);
        autoReplyParams.put("appId", config.appId);
        FeedbackClient.INSTANCE.postEncrypted("https://support.example/guest/list/auto/reply", autoReplyParams,
                new AutoReplyCallback(autoReplyFetcher));
    }


    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // If onPause already released the manager, finishing is true and the release is skipped.
        // This branch covers destruction without finish being called.
        if (!finishing) {
            AutoReplyManager.ManagerHolder.instance.release();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // isFinishing is true here once finish has been called, so the manager is released early
        // instead of waiting for onDestroy.
        if (isFinishing()) {
            finishing = true;
            AutoReplyManager.ManagerHolder.instance.release();
        }
    }

    /**
     * True before onCreate, after onDestroy, or once finishing has begun.
     */
    public final boolean isInactive() {
        return destroyed || isFinishing();
    }


    public static void hideKeyboard(FeedbackActivity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    // Inserts an "ask" message after the last support reply that has not been answered yet.
    public static void addAskMessageIfNeeded(FeedbackActivity activity, List<Message> messages) {
        if (messages != null) {
            int lastUnanswered = -1;
            for (int i = 0; i < messages.size(); i++) {
                Message message = messages.get(i);
                // Only support replies count: auto replies, the user's own messages and
                // talk-bout-end markers are skipped.
                if (!message.isAutoReply() && !message.isUserMessage() && !message.isTalkBoutEnd()) {
                    AutoReplyManager manager = AutoReplyManager.ManagerHolder.instance;
                    long msgId = message.getMsgId();
                    QuestionState questionState = manager.questionState;
                    // A reply counts as answered when the question state's last reply id is at or
                    // past its id; with no question state, no reply is answered. Example: support
                    // ids 5 and 9 sit at indexes 0 and 2, and the last reply id is 5. That gives
                    // lastUnanswered 2 and an ask message at index 3.
                    boolean answered = questionState != null && questionState.getLastReplyMsgId() >= msgId;
                    if (!answered) {
                        lastUnanswered = i;
                    }
                }
            }
            if (lastUnanswered != -1) {
                // At most one ask message is added, and the list must accept insertion; a null
                // list is left alone.
                messages.add(lastUnanswered + 1, Message.createAskMessage());
            }
        }
    }

    /**
     * Called from the request thread when fetching messages failed: the refresh spinner stops and
     * a toast tells the user.
     */
    public static void onMessageFetchFailed(final FeedbackActivity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The runnable may run after the screen is destroyed or finishing, so it returns
                // without touching views.
                if (activity.isInactive()) {
                    return;
                }
                activity.swipeRefreshLayout.setRefreshing(false);
                // Canceling the previous toast keeps repeated failures from queueing several
                // toasts.
                if (activity.toast != null) {
                    activity.toast.cancel();
                }
                activity.toast = Toast.makeText(activity, R.string.feedback_load_failed, Toast.LENGTH_SHORT);
                activity.toast.show();
            }
        });
    }

    /**
     * Posts UiRunnable to the main thread so callers on other threads can trigger it.
     */
    public static void refreshOnUiThread(FeedbackActivity activity) {
        activity.runOnUiThread(new UiRunnable(activity));
    }
}
