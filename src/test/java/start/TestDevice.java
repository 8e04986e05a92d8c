package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.media.export.PreviewHost;
import decoder.VideoPlayer;

/**
 * The device as tests need it: Robolectric's default network has no internet, and its demuxer knows no clip until a
 * test adds one.
 */
public final class TestDevice {
    private TestDevice() {
    }

    /** The device is online: its active network offers internet. */
    public static void online() {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), internet);
    }

    /** The device's demuxer holds one 30 fps H.264 track of the given size and length at path. */
    public static void videoTrack(String path, int width, int height, long durationUs) {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setLong(MediaFormat.KEY_DURATION, durationUs);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[2048]);
    }

    /**
     * A closed screen's preview played no further: once its GL thread has run what the screen posted while
     * closing and decoding has ended, the player still stands at position.
     */
    public static void assertPlayedNoFurther(PreviewHost preview, VideoPlayer player, long position)
            throws InterruptedException {
        CountDownLatch drained = new CountDownLatch(1);
        preview.post(drained::countDown);
        assertTrue(drained.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 100 && player.decoding; i++) {
            Thread.sleep(50);
        }
        assertEquals("the closed screen's preview played on", position, player.currentTime);
    }
}
