/*
 * Receives the media scanner's completion callback for one saved file. On API levels below 24 it
 * announces the new media by broadcasting the scanned Uri through the owning MediaSaver's context,
 * and isPicture and isVideo choose which broadcast goes out.
 */
package app.media;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.util.Locale;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final MediaSaver owner;
    public final boolean isRaw;
    public final File file;
    public final boolean isPicture;
    public final boolean isVideo;

    public MediaScanListener(MediaSaver local, File file) {
        this.owner = local;
        this.isRaw = false;
        this.file = file;
        this.isPicture = false;
        this.isVideo = false;
    }

    @Override
    public final void onScanCompleted(String s, Uri uri) {
        if (this.isRaw) {
            String fileName = this.file.getName();
            Locale locale = Locale.US;
            String lowerName = fileName.toLowerCase(locale);
            lowerName.endsWith(".dng");
        }
        MediaSaver saver = this.owner;
        boolean picture = this.isPicture;
        boolean video = this.isVideo;

        // 发出保存之后的广播
        // 适配Android 7.0
        if (Build.VERSION.SDK_INT < 24) {
            if (picture) {
                Intent pictureIntent = new Intent("android.hardware.action.NEW_PICTURE", uri);
                saver.context.sendBroadcast(pictureIntent);
                Intent cameraIntent = new Intent("com.android.camera.NEW_PICTURE", uri);
                saver.context.sendBroadcast(cameraIntent);
            } else if (video) {
                Intent videoIntent = new Intent("android.hardware.action.NEW_VIDEO", uri);
                saver.context.sendBroadcast(videoIntent);
            }
        }
    }
}
