package cdn;

import android.util.Log;

import base.AppContext;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * CDN resource server: picks the dispatch and source URLs and keeps the resource version of this
 * app (gzyName) and of the other app name, each saved in a small JSON file. Update checks run on a
 * background thread, so start-up never waits for the network.
 */
public final class CdnManager {
    private static final CdnManager INSTANCE = new CdnManager();

    public final String tag = "CdnManager";
    public CdnServerList serverList;
    public boolean isDomestic;
    public String gzyName = "";
    public String otherName = "";
    public String dispatchUrl;
    public String srcUrl;
    public int selfVersion;
    public int otherVersion;

    public static CdnManager getInstance() {
        return INSTANCE;
    }

    public void selectServer(CdnServer server) {
        setServerUrls(server.dispatchUrl, server.srcUrl);
    }

    public void setServerUrls(String dispatchUrl, String srcUrl) {
        this.dispatchUrl = dispatchUrl;
        this.srcUrl = srcUrl;
    }

    private File versionFile(String fileName) {
        return new File(AppContext.app.getFilesDir(), "cdn/" + fileName);
    }

    /**
     * The version stored in the given file, or 0 when there is none.
     */
    public int loadSavedVersion(String fileName) {
        File file = versionFile(fileName);
        if (!file.exists()) {
            return 0;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return new JSONObject(text).optInt("v", 0);
        } catch (Exception e) {
            Log.e(tag, "loadSavedVersion: " + fileName, e);
            return 0;
        }
    }

    /**
     * Asks the dispatch server for the newest version of this app's resources (self) or the other
     * app's, and saves it when it is newer than the stored one.
     */
    public void checkUpdate(boolean self) {
        String name = self ? gzyName : otherName;
        String fileName = self ? "saved_self_v.json" : "saved_other_v.json";
        String base = dispatchUrl;
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(server.ServerRedirect.rewrite(base + "/" + name + "/version.json")).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (connection.getResponseCode() != 200) {
                    return;
                }
                String text;
                try (InputStream in = connection.getInputStream()) {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                int version = new JSONObject(text).optInt("v", 0);
                if (version > (self ? selfVersion : otherVersion)) {
                    File file = versionFile(fileName);
                    file.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(text.getBytes(StandardCharsets.UTF_8));
                    }
                    if (self) {
                        selfVersion = version;
                    } else {
                        otherVersion = version;
                    }
                }
            } catch (IOException | org.json.JSONException e) {
                Log.e(tag, "checkUpdate: " + e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }, "CdnUpdate").start();
    }
}
