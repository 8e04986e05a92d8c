package app.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.TextView;

import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.album.AlbumMedia;
import app.dialog.KindlyReminderDialog;
import app.dialog.NoticeDialog;
import start.TestDevice;
import start.TestServer;

// PeltaRex's resume fetches the channel state, API switch and board config from the server; with the free
// channel disabled, Remove shows the board in the device language (German here) instead of starting the erase;
// once the server enables it again, Remove goes on to the erase's reminder.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class NoticeBoardTest {
    @ClassRule
    public static final TestServer server = new TestServer();

    @BeforeClass
    public static void startServer() throws Exception {
        // Both an English and a German board are served, so the German texts at 453 prove the
        // board follows the device language set by the qualifiers; its two content lines come back
        // joined by a newline.
        server.get().setBoardConfig("{\"en\":{\"title\":\"Notice\",\"content\":[\"Busy\"],\"btnText\":\"OK\"},"
                + "\"de\":{\"title\":\"Hinweis\",\"content\":[\"Zeile 1\",\"Zeile 2\"],\"btnText\":\"OK\"}}");
    }

    @Test
    public void disabledFreeChannelShowsTheBoardOnRemoveAndEnabledLetsItThrough() throws Exception {
        NoticeDialogHolder holder = NoticeDialogHolder.Holder.INSTANCE;
        // The second argument matches the freeChannelDisabled value awaited at 448.
        server.get().setChannelState(false, true);
        TestDevice.online();
        Intent intent = new Intent().putExtra("media", new AlbumMedia("/sdcard/clip.mp4", 5000, 1280, 720, 1, 1));
        // setup() takes the activity through create, start and resume, so the first fetch begins
        // here.
        ActivityController<PeltaRexActivity> controller = Robolectric.buildActivity(PeltaRexActivity.class, intent).setup();
        PeltaRexActivity activity = controller.get();
        awaitFetched(holder, true);
        activity.findViewById(R.id.tv_remove).performClick();
        idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof NoticeDialog && notice.isShowing());
        assertEquals("Hinweis", ((TextView) notice.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Zeile 1\nZeile 2", ((TextView) notice.findViewById(R.id.tv_notice)).getText().toString());
        // The board is dismissed before the second phase.
        notice.findViewById(R.id.tv_ok).performClick();

        server.get().setChannelState(false, false);
        Thread.sleep(1100); // fetches are throttled to one a second
        // A pause and resume starts a new fetch with the server's new state.
        controller.pause().resume();
        awaitFetched(holder, false);
        activity.findViewById(R.id.tv_remove).performClick();
        idle();
        // With the channel enabled, Remove leads to the reminder dialog instead of the board.
        assertTrue(ShadowDialog.getLatestDialog() instanceof KindlyReminderDialog);
    }

    /**
     * Polls up to 50 rounds until both contentConfig and notice are set and the notice's flag
     * equals the expected one; in the second phase it keeps waiting while the flag is still true
     * from the first. After about 5 s it returns silently.
     */
    private static void awaitFetched(NoticeDialogHolder holder, boolean freeChannelDisabled) throws Exception {
        for (int i = 0; i < 50 && (holder.contentConfig == null || holder.notice == null
                || holder.notice.freeChannelDisabled != freeChannelDisabled); i++) {
            Thread.sleep(100);
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
