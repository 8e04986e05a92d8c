package app.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.NetworkCapabilities;
import android.os.Looper;

import com.prilaren.videoretouch.util.download.DownloadHelper;
import com.prilaren.videoretouch.util.download.DownloadState;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.adconfig.ErrorReporter;
import app.media.FileUtil;
import app.util.KeyValueStore;
import start.TestServer;
import task.PreloadTask;

// Config sync and CDN resources: at the app's start the bundled config is copied to the A/B folders and the
// CDN's newer configs are fetched into the inactive folder, which becomes the active one; a later start that finds one
// config changed fetches it into the other folder with the unchanged ones and switches again; a CDN file downloads
// with its progress.
@RunWith(RobolectricTestRunner.class)
public class ConfigSyncTest {
    /**
     * Filled once with Random(1) in startServer, so its bytes are the same on every run; its
     * length is what the last progress value must equal at 215.
     */
    private static final byte[] MODEL = new byte[50_000];
    /**
     * Kept so the first test can rewrite a served config file after the first sync.
     */
    private static Path config;
    @ClassRule
    public static final TestServer server = new TestServer();

    /**
     * The class rule's server is already running when this runs, so server.get() can be given the
     * files directory at 166.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        Path cdn = Files.createTempDirectory("cdn");
        // The CDN root holds this folder with config and model under it; resolveUrl at 210 gives
        // paths relative to it.
        Path app = cdn.resolve("your_cdn_app_name");
        config = Files.createDirectories(app.resolve("config"));
        Files.write(config.resolve("region_limit_config.json"), "[\"zz\"]".getBytes(StandardCharsets.UTF_8));
        Files.write(config.resolve("rate_star_config.json"), "{\"1.0\":false}".getBytes(StandardCharsets.UTF_8));
        Files.createDirectories(app.resolve("model"));
        new Random(1).nextBytes(MODEL);
        Files.write(app.resolve("model/8b794810d171cd89.dat"), MODEL);
        server.get().setFilesDir(cdn);
    }

    @Test
    public void startSyncsTheNewerConfigIntoTheInactiveFolder() throws Exception {
        String region = "config/region_limit_config.json";
        // Polls up to 50 times, each a 100 ms sleep plus a simulated second of main looper, and
        // stops early once the active region file holds the served list; the asserts after it
        // check the outcome.
        for (int i = 0; i < 50 && !"[\"zz\"]".equals(FileUtil.readFileText(ConfigPaths.activeFilePath(region))); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(KeyValueStore.getInstance().getBoolean("asset_data_copied"));
        // The CDN's newer file is in the active folder, the bundled copy stays in the other one.
        assertEquals("[\"zz\"]", FileUtil.readFileText(ConfigPaths.activeFilePath(region)));
        // The bundled copy left in the other folder is an empty list, compared after trimming.
        assertEquals("[]", FileUtil.readFileText(ConfigPaths.inactiveFilePath(region)).trim());
        assertTrue(FileUtil.readFileText(ConfigPaths.activeFilePath("config/config_version.json")).contains(region));

        // A later start after the CDN changed only the rating config: the other folder becomes active with the new
        // rating config and the unchanged region config.
        boolean bActive = KeyValueStore.getInstance().getBoolean("config_b_active");
        Files.write(config.resolve("rate_star_config.json"), "{\"2.0\":true}".getBytes(StandardCharsets.UTF_8));
        // Moved 10 s past now, so the rewritten file's modification time is later than at the
        // first sync.
        config.resolve("rate_star_config.json").toFile().setLastModified(System.currentTimeMillis() + 10_000);
        PreloadTask.INSTANCE.run();
        // Waits up to 50 rounds for the flag read at 184 to flip.
        for (int i = 0; i < 50 && KeyValueStore.getInstance().getBoolean("config_b_active") == bActive; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(!bActive, KeyValueStore.getInstance().getBoolean("config_b_active"));
        assertEquals("{\"2.0\":true}", FileUtil.readFileText(ConfigPaths.activeFilePath("config/rate_star_config.json")));
        // The unchanged region config must be carried into the newly active folder.
        assertEquals("[\"zz\"]", FileUtil.readFileText(ConfigPaths.activeFilePath(region)));

    }

    @Test
    public void downloadReportsProgressThenSuccessAndAMissingFileFails() throws Exception {
        // Progress and state are appended together under the same lock, so equal indexes belong to
        // the same callback.
        List<Long> progress = new ArrayList<>();
        List<DownloadState> states = new ArrayList<>();
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "m.dat");
        // The listener may run on another thread: it adds under the lock on states and calls
        // notifyAll to wake await.
        DownloadHelper.ProgressListener listener = (url, got, length, state) -> {
            synchronized (states) {
                progress.add(got);
                states.add(state);
                states.notifyAll();
            }
        };
        DownloadHelper.getInstance().download("m", ErrorReporter.getInstance().resolveUrl("model/8b794810d171cd89.dat"),
                target.getPath(), listener);
        await(states);
        assertEquals(DownloadState.SUCCESS, states.get(states.size() - 1));
        // More than two callbacks, and every one before the last is ING.
        assertTrue(states.size() > 2 && states.subList(0, states.size() - 1).stream().allMatch(s -> s == DownloadState.ING));
        assertEquals(MODEL.length, (long) progress.get(progress.size() - 1));
        // The first count is below the second-to-last, so the bytes grew across the ING callbacks.
        assertTrue(progress.get(0) < progress.get(progress.size() - 2));
        assertArrayEquals(MODEL, Files.readAllBytes(target.toPath()));

        // Cleared so the same list and listener serve the second download.
        states.clear();
        File missing = new File(target.getParent(), "none.dat");
        DownloadHelper.getInstance().download("n", ErrorReporter.getInstance().resolveUrl("model/none.dat"), missing.getPath(), listener);
        await(states);
        // A missing file yields exactly one FAIL with no ING before it, and at 224 no target file
        // is left behind.
        assertEquals(List.of(DownloadState.FAIL), states);
        assertFalse(missing.exists());
    }

    /**
     * Returns once the last state is not ING: [ING, ING] keeps waiting, [ING, SUCCESS] returns.
     * After 5 s it gives up silently, and the assertions that follow then fail.
     */
    private static void await(List<DownloadState> states) throws InterruptedException {
        synchronized (states) {
            long end = System.currentTimeMillis() + 5000;
            // wait(100) releases the lock and wakes on its own, so the deadline is checked even if
            // a notify comes before the wait starts.
            while ((states.isEmpty() || states.get(states.size() - 1) == DownloadState.ING) && System.currentTimeMillis() < end) {
                states.wait(100);
            }
        }
    }

    private static void idle() {
        // Runs the main-looper tasks due within one simulated second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
