package cdn;

import android.util.Log;

import app.media.FileUtil;
import base.AppContext;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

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

    /**
     * Both version files live under filesDir/cdn/.
     */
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
            // A missing or non-integer v reads as 0, and so does any read or parse error.
            return new JSONObject(FileUtil.readFileText(file.getPath())).optInt("v", 0);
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
        // Name, file and base URL are read now, on the caller's thread, so a later setServerUrls
        // doesn't change a check already running.
        String name = self ? gzyName : otherName;
        String fileName = self ? "saved_self_v.json" : "saved_other_v.json";
        String base = dispatchUrl;
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(server.ServerRedirect.rewrite(base + "/" + name + "/version.json")).openConnection();
                // 10 s connect and read limits, so the thread can't hang on a server that doesn't
                // answer.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // Any answer other than 200 is dropped; the finally block still disconnects.
                if (connection.getResponseCode() != 200) {
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                FileUtil.copyStream(connection.getInputStream(), body);
                String text = body.toString("UTF-8");
                int version = new JSONObject(text).optInt("v", 0);
                // Only a strictly newer version is saved; an equal or older one leaves the file
                // and the field as they are.
                if (version > (self ? selfVersion : otherVersion)) {
                    // The text is saved exactly as received, so loadSavedVersion reads the same v
                    // back.
                    FileUtil.writeString(text, versionFile(fileName).getPath());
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
