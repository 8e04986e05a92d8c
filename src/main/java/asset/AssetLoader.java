/*
 * Gives shared access to the application's AssetManager and opens asset file descriptors from
 * either a bare asset path or one that carries the android_asset URL prefix.
 */
package asset;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;


import java.io.IOException;
import java.util.HashMap;
import com.prilaren.videoretouch.App;

public final class AssetLoader {
    /**
     * Requires App.appContext to be set before this class is first loaded.
     */
    public static final Context context = App.appContext;
    public static final AssetLoader instance = new AssetLoader();

    public AssetManager assets;

    public AssetLoader() {
        new HashMap<>();
        if (assets == null) {
            assets = context.getAssets();
        }
    }

    public final AssetFileDescriptor openAssetFd(String path) {
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            if (path.startsWith("file:///android_asset/")) {
                path = path.substring(22);
            }
            assetFileDescriptor = assets.openFd(path);
        } catch (IOException e) {
            // On an IOException, such as a missing asset, the trace is printed and null is
            // returned, so callers must check for null.
            e.printStackTrace();
        }
        return assetFileDescriptor;
    }
}
