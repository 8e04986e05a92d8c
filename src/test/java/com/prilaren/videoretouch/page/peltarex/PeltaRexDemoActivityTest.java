/*
 * Tests the AI-erase demo screen under Robolectric against a local test server that serves two
 * small demo files from a temporary directory. The demo clip is fetched and the demo task
 * progresses off the main thread, so each test polls: it sleeps in real time, then runs the main
 * looper forward through idle(). The first test follows Remove through to a MainActivity built
 * from the intent the demo started, until the task reports state 10. The second tears the screen
 * down and checks that the preview player has stopped.
 */
package com.prilaren.videoretouch.page.peltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.bean.project.RetouchProject;
import com.prilaren.videoretouch.page.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import app.data.FileCache;
import app.media.export.PreviewHost;
import app.notice.RetouchProjectManager;
import decoder.VideoPlayer;
import start.TestDevice;
import start.TestServer;

// The AI-erase demo loads its bundled clip from the CDN, Remove makes a demo task and opens Main's task
// tab, and the task finishes with the demo result clip.
@RunWith(RobolectricTestRunner.class)
public class PeltaRexDemoActivityTest {
    /**
     * As a class rule, the server wraps the whole class, including startServer, so one instance
     * serves both tests.
     */
    @ClassRule
    public static final TestServer server = new TestServer();

    @BeforeClass
    public static void startServer() throws Exception {
        Path cdn = Files.createTempDirectory("cdn");
        for (String name : new String[]{"demo_origin_new.mp4", "demo_result_new.mp4"}) {
            Path file = cdn.resolve("your_cdn_app_name/res/demo/" + name);
            Files.createDirectories(file.getParent());
            // Each file holds its own name as bytes, which keeps it non-empty and tells the two
            // apart.
            Files.write(file, name.getBytes());
        }
        // Every request the server gets from here on is answered from this directory.
        server.get().setFilesDir(cdn);
    }

    @Test
    public void removeMakesAFinishedDemoTaskAndOpensTheTaskTab() throws Exception {
        TestDevice.online();
        PeltaRexDemoActivity demo = Robolectric.buildActivity(PeltaRexDemoActivity.class,
                new Intent(Intent.ACTION_VIEW)).setup().get();
        // A media id of -1 means the clip has not arrived yet; the loop stops after 50 rounds,
        // each 100 ms of real time plus 2 s of looper time.
        for (int i = 0; i < 50 && demo.getViewModel().getCurrentMediaId() == -1; i++) {
            Thread.sleep(100); // the demo clip is fetched in the background
            idle();
        }
        assertTrue(demo.getViewModel().getMedia().path.endsWith("res/demo/demo_origin_new.mp4"));
        assertEquals(demo.getDemoWidth(), demo.getViewModel().getMedia().width); // the demo clip's size
        assertEquals(demo.getDemoHeight(), demo.getViewModel().getMedia().height);

        demo.findViewById(R.id.tv_remove).performClick();
        idle();
        Intent toMain = shadowOf(demo).getNextStartedActivity();
        assertNotNull("Remove opened no screen", toMain);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // Tab 1 is the task tab that Remove is expected to open.
        assertEquals(1, toMain.getIntExtra("tab", -1));
        RetouchProject project = RetouchProjectManager.INSTANCE.getProjects().get(0);
        assertEquals(demo.getViewModel().getLastDetectId(), project.getId());
        assertTrue(project.getTask().isDemo());
        assertEquals(1668, project.getWidth());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.me_content).getVisibility());
        // Each round moves the looper 2 s forward, so a 5 s demo "download" takes about three
        // rounds of the 100 allowed.
        for (int i = 0; i < 100 && project.getTask().getProcessState() != 10; i++) {
            Thread.sleep(100); // the demo "download" takes at least 5 s
            idle();
        }
        assertEquals(10, project.getTask().getProcessState());
        assertTrue(project.getTask().getResultVideoPath().endsWith("res/demo/demo_result_new.mp4"));
        RetouchProjectManager.INSTANCE.cancelProject(project.getId()); // the history is shared with later tests
    }

    // Closing the demo leaves its preview player where it was, decoding nothing more.
    @Test
    public void closingTheDemoLeavesItsPreviewStopped() throws Exception {
        TestDevice.online();
        // Registers a 1 s 320x240 video track at the local path the file cache resolves for the
        // demo clip, so the player can open it once it is fetched.
        TestDevice.videoTrack(FileCache.INSTANCE.resolvePath("res/demo/demo_origin_new.mp4"), 320, 240, 1_000_000L);
        ActivityController<PeltaRexDemoActivity> screen = Robolectric.buildActivity(PeltaRexDemoActivity.class,
                new Intent(Intent.ACTION_VIEW)).setup();
        PreviewHost preview = screen.get().getPreviewHost();
        for (int i = 0; i < 50 && !preview.readyFlags[1]; i++) {
            Thread.sleep(100); // the demo clip is fetched in the background
            idle();
        }
        assertTrue("the demo clip never loaded", preview.readyFlags[1]);
        VideoPlayer player = preview.player;
        // The position is read before teardown so assertPlayedNoFurther can compare the player
        // against it afterwards.
        long position = player.currentTime;
        screen.pause().stop().destroy();
        TestDevice.assertPlayedNoFurther(preview, player, position);
    }

    private static void idle() {
        // Two seconds per call, longer than other tests use, so the background fetch and the timed
        // demo task can complete within the polling limits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
