/*
 * One Robolectric test puts the shadow ConnectivityManager into three states and checks
 * isNetworkConnected after each. An active network with the internet capability gives true, one
 * without it gives false, and no default network with no active NetworkInfo gives false.
 */
package app.network2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.hugelettuce.video.retouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

// The network guard in front of the cloud jobs, on Robolectric with the app's own resource apk.
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Test
    public void networkGuardFollowsTheActiveNetwork() {
        Application context = RuntimeEnvironment.getApplication();
        // Fails at once if the app's own string resources are not loaded.
        assertEquals("Video Retouch", context.getString(R.string.app_name));
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkCapabilities withInternet = ShadowNetworkCapabilities.newInstance();
        shadowOf(withInternet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Replaces the capabilities of whatever network the manager reports as active.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), withInternet);
        assertTrue(NetworkUtils.INSTANCE.isNetworkConnected(context));

        // The network is still there but has no capabilities, so a network being present is not
        // enough.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        assertFalse(NetworkUtils.INSTANCE.isNetworkConnected(context));

        // Drops the active network as well, the case with no network at all.
        shadowOf(manager).setDefaultNetworkActive(false);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.INSTANCE.isNetworkConnected(context));
    }
}
