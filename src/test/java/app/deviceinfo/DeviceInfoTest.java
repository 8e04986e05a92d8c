package app.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;

import com.google.gson.JsonObject;
import com.prilaren.deviceinfo.config.Config;
import com.prilaren.deviceinfo.cpu.CpuBean;
import com.prilaren.videoretouch.page.renrarel.RenraRelActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

import app.album.AlbumMedia;
import app.deviceconfig.DeviceConfigLoader;
import cpu.CpuInfo;
import start.TestServer;

// Device info: opening the fast-erase screen rates the CPU (CpuInfo -> the Qualcomm matcher), which reports the
// device's Build, SoC and CPU fields to the collector once; opening it again sends nothing more.
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    @ClassRule
    public static final TestServer server = new TestServer();

    @Test
    public void openingFastEraseReportsTheDeviceOnceAndNotAgain() throws Exception {
        // Hardware "qcom" routes CPU detection to the Qualcomm matcher.
        ShadowBuild.setHardware("qcom");
        ShadowBuild.setModel("Pixel Test");
        // The vendor CPU lists are hidden assets: the loader holds what a loaded one brings (its version and the
        // Qualcomm list).
        Config config = new Config();
        config.version = 7;
        DeviceConfigLoader.InstanceHolder.instance.config = config;
        // The bean's name and rank 3 reappear in the report as cpuMarketName and cpuRank.
        DeviceConfigLoader.InstanceHolder.instance.qualcommCpuBeans = List.of(new CpuBean("Snapdragon Test", "qcom", 3));
        Intent intent = new Intent().putExtra("media", new AlbumMedia("/sdcard/clip.mp4", 5000, 1280, 720, 1, 3));
        // Only creating the activity is enough to start detection and reporting.
        Robolectric.buildActivity(RenraRelActivity.class, intent);
        // The report is sent off the test thread. This waits up to 5 s for it to arrive.
        for (int i = 0; i < 50 && server.get().deviceInfos().isEmpty(); i++) {
            Thread.sleep(100);
        }
        List<JsonObject> reports = server.get().deviceInfos();
        assertEquals(1, reports.size());
        JsonObject info = reports.get(0);
        assertEquals("Pixel Test", info.get("MODEL").getAsString());
        assertEquals("qcom", info.get("HARDWARE").getAsString());
        assertEquals("Qualcomm", info.get("cpuBrand").getAsString());
        assertEquals(Build.VERSION.SDK_INT, info.get("SDK_INT").getAsInt());
        assertEquals("Snapdragon Test", info.get("cpuMarketName").getAsString());
        assertEquals(3, info.get("cpuRank").getAsInt());
        assertEquals(7, info.get("infoVersion").getAsInt());
        // The sent flag is stored after the report. This waits up to 2 s more for it.
        for (int i = 0; i < 20 && !sent(); i++) {
            Thread.sleep(100);
        }
        assertTrue(sent());

        // A later run of the app detects afresh; the stored flag keeps it from reporting again.
        CpuInfo.rank = -1;
        DeviceInfoReporter.cpuInfoCache = null;
        Robolectric.buildActivity(RenraRelActivity.class, intent);
        assertEquals(3, CpuInfo.rank);
        // This gives a second report 1 s to arrive. The count must still be 1.
        Thread.sleep(1000);
        assertEquals(1, server.get().deviceInfos().size());
    }

    private static boolean sent() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DeviceInfo", 0).getBoolean("SP_SEND_DEVICE_INFO", false);
    }
}
