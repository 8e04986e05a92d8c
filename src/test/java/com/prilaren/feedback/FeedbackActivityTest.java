package com.prilaren.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hugelettuce.video.retouch.R;
import com.prilaren.feedback.message.AutoReplyManager;
import com.prilaren.feedback.message.FeedbackConfig;
import com.prilaren.feedback.message.Message;
import com.prilaren.videoretouch.page.setting.SettingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;

import app.feedback.FeedbackClient;
import config.ShaderConfig;
import gb.MessageType;
import gb.TalkPollTask;
import start.TestServer;

// Settings -> Feedback opens the chat, which loads its keywords and auto-reply tables from the support
// server (the stand-in; the real DES key stays hidden in y.json, so the test gives both sides its own): the
// greeting and the question options show, a picked option brings its reply, a message with a keyword brings
// the keyword reply and an agent's message is polled in. The chosen question outlives a restart.
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void startServer() throws Exception {
        // The server's key and IV and ShaderConfig.fs and iv must hold the same values for the two
        // sides to read each other; both are eight characters, the length the last test shows the
        // client needs.
        server.get().setFeedbackKey("testKey8", "testIv88");
        ShaderConfig.fs = "testKey8";
        ShaderConfig.iv = "testIv88";
        // rList gives the greeting first and the follow-up reply second, and qList's qid 7 is tied
        // by quesId to its reply in qtrList; the restart test relies on that order and on the id
        // 7.
        server.get().setAutoReplyTables("{\"rList\":[{\"eContent\":\"Hello, how can we help?\"},{\"eContent\":\"We will reply soon.\"}],"
                + "\"qList\":[{\"qid\":7,\"eQues\":\"Export fails\"}],\"qtrList\":[{\"quesId\":7,\"gpReply\":\"Try a shorter clip.\"}]}");
        server.get().putKeywordReply("refund", "en", "Refunds are made by Google Play.");
        // The singleton outlives each test in this JVM; without this, a question picked in one
        // test would keep the next test's greeting and options from showing.
        AutoReplyManager.ManagerHolder.instance.questionState = null; // each test starts as a new process
    }

    @Test
    public void optionKeywordReplyAndPolledAgentMessage() {
        FeedbackActivity chat = openFromSettings().get();
        waitFor(chat, "Hello, how can we help?");
        pickOption(chat, "Export fails");
        waitFor(chat, "Try a shorter clip.");
        send(chat, "How do I get a refund?");
        waitFor(chat, "Refunds are made by Google Play.");
        FeedbackConfig config = FeedbackConfig.ConfigHolder.instance;
        server.get().addSupportMessage(config.appId, config.getDeviceUuid(), "An agent will write to you.");
        // Advancing the main looper by one poll interval lets TalkPollTask fetch the agent message
        // just queued on the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TalkPollTask.POLL_MILLIS));
        waitFor(chat, "An agent will write to you.");
    }

    @Test
    public void chosenQuestionIsKeptAcrossARestart() throws Exception {
        ActivityController<FeedbackActivity> first = openFromSettings();
        waitFor(first.get(), "Hello, how can we help?");
        pickOption(first.get(), "Export fails");
        waitFor(first.get(), "Try a shorter clip.");
        AutoReplyManager manager = AutoReplyManager.ManagerHolder.instance;
        // The worker thread is taken before the page closes so that the test can join it after the
        // teardown.
        HandlerThread talkThread = manager.workerThread;
        first.get().findViewById(R.id.iv_back).performClick();
        first.pause().stop().destroy();
        // Joining waits for the save to finish, so clearing the state below cannot race the write.
        talkThread.join(5000); // the state is saved on the talk thread, which then quits
        // With memory cleared, the reopened chat can only learn the chosen question from what was
        // saved.
        manager.questionState = null; // a new process holds no state in memory

        FeedbackActivity chat = openFromSettings().get();
        waitFor(chat, "Try a shorter clip.");
        send(chat, "Still failing");
        // The second rList entry instead of the greeting proves the restored question was used.
        waitFor(chat, "We will reply soon."); // the next reply, not the greeting and options again
        for (Message message : chat.adapter.messages) {
            assertFalse(message.getType() == MessageType.OPTION);
        }
        FeedbackConfig config = FeedbackConfig.ConfigHolder.instance;
        long qid = 0;
        // The last logged message with this text wins; if none matches, qid stays 0 and the assert
        // fails.
        for (JsonObject message : server.get().feedbackLog(config.appId, config.getDeviceUuid())) {
            if (message.get("msgContent").getAsString().equals("Still failing")) {
                qid = message.get("qid").getAsLong();
            }
        }
        assertEquals(7, qid);
    }

    @Test
    public void postWithoutAUsableKeyReportsAnError() {
        final String[] error = new String[1];
        FeedbackClient.ResultListener listener = new FeedbackClient.ResultListener() {
            @Override public void onSuccess(String str) { }
            @Override public void onError(String str) { error[0] = str; }
        };
        // The asserts right after each call show onError runs before postEncrypted returns, with
        // the same fixed error text for a missing key and a short one.
        ShaderConfig.fs = null; // the config is not loaded yet
        FeedbackClient.INSTANCE.postEncrypted("https://support.example/guest/list/kw", new HashMap<>(), listener);
        assertEquals("参数构造失败", error[0]);
        error[0] = null;
        ShaderConfig.fs = "short"; // DES needs eight bytes
        FeedbackClient.INSTANCE.postEncrypted("https://support.example/guest/list/kw", new HashMap<>(), listener);
        assertEquals("参数构造失败", error[0]);
    }

    private static ActivityController<FeedbackActivity> openFromSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        // The main looper is idled first so the settings views are ready before the click.
        settings.findViewById(R.id.ll_feedback).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // Checking the started intent's target before building from it makes a wrong route fail
        // here rather than later.
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup();
    }

    private static void pickOption(FeedbackActivity chat, String question) {
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a nested option list give null and are skipped; the first option whose
            // text matches is clicked.
            RecyclerView options = list.getChildAt(i).findViewById(R.id.rv_options);
            for (int j = 0; options != null && j < options.getChildCount(); j++) {
                View row = options.getChildAt(j);
                if (((TextView) row.findViewById(R.id.tv_content)).getText().toString().equals(question)) {
                    row.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no option " + question);
    }

    private static void send(FeedbackActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.text_input_view)).setText(text);
        chat.findViewById(R.id.btn_send_msg).performClick();
    }

    /** Lets the requests' threads and the main looper run until the chat shows the text. */
    private static void waitFor(FeedbackActivity chat, String text) {
        // Up to 100 rounds, each advancing the main looper 20 ms and then sleeping 50 ms of real
        // time so request threads can answer.
        for (int i = 0; i < 100; i++) {
            idle();
            // The message list can still be null before the adapter gets its first list.
            if (chat.adapter.messages != null) {
                for (Message message : chat.adapter.messages) {
                    if (text.equals(message.getContent())) {
                        return;
                    }
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("the chat never showed: " + text);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
