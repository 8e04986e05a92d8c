package app.adconfig;

import android.os.Build;
import android.util.Log;

import cdn.CdnManager;

/**
 * Builds the CDN address of a resource file, gives the User-Agent the app's downloads send, and
 * logs failed requests and downloads.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    /**
     * The app's folder on the CDN, the path segment before the file name.
     */
    public String prefix;

    /**
     * A second folder segment to swap out of built addresses; none by default.
     */
    public String suffix;

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    /**
     * e.g. "config/config.json" gives {srcUrl}/{prefix}/config/config.json.
     */
    public String resolveUrl(String fileName) {
        CdnManager cdn = CdnManager.getInstance();
        // Overwritten from the CDN settings on every call, so a value set by hand lasts only until
        // the next address.
        prefix = cdn.gzyName;
        return cdn.srcUrl + "/" + prefix + "/" + fileName;
    }

    public String getUserAgent() {
        // Format: "Android <release>; <model>".
        return "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
    }

    /**
     * Only logs; the three report methods differ only in their message.
     */
    public void report(Throwable e, int code, String url) {
        Log.e(TAG, "request failed: code " + code + ", url " + url, e);
    }

    public void reportRequestError(Throwable e, int code, String url) {
        Log.e(TAG, "request error: code " + code + ", url " + url, e);
    }

    public void reportDownloadResult(Throwable e, int code, String url) {
        Log.e(TAG, "download failed: code " + code + ", url " + url, e);
    }
}
