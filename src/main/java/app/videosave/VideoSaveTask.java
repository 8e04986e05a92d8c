/*
 * Copies a finished video into the app's DCIM gallery folder in the background and passes the
 * saved file path to ShareSavedTask on the main thread. Below API 29 it copies into external
 * storage and asks the media scanner to index the file; from API 29 it inserts a MediaStore video
 * row and streams the bytes into it. Each branch yields a URI with an optional path, and a missing
 * path is looked up through the _data column. If no copy succeeds, nothing is posted.
 */
package app.videosave;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import app.album.AlbumMedia;
import app.dialog.LoadingDialog;
import app.media.DirectoryNames;
import app.media.FileUtil;
import app.media.MediaSaver;
import app.media.ThreadUtil;
import kotlin.jvm.internal.Ref;

public final class VideoSaveTask implements Runnable {
    public final Activity context;
    public final LoadingDialog dialog;
    public final AlbumMedia albumMedia;

    @SuppressLint("Range")
    @Override
    public final void run() {
        Activity activity = this.context;
        AlbumMedia mediaItem = this.albumMedia;
        LoadingDialog loadingDialog = this.dialog;
        Uri uri;
        String string2 = mediaItem.path;
        String DIRECTORY_DCIM = MediaSaver.dcimDirectory;
        int TYPE_VIDEO = 2;
        // Both branches save under this .mp4 name.
        String fileName = MediaSaver.buildMediaFileName(TYPE_VIDEO, 0, ".mp4", new Date());
        // Relative path of the form DCIM/<app folder>, used as a subfolder of external storage
        // below API 29 and as the MediaStore relative_path from API 29.
        String path = Environment.DIRECTORY_DCIM + File.separator + DirectoryNames.appDirectoryName();
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }
        Pair contentUri = null;
        if (Build.VERSION.SDK_INT < 29) {
            // Copy into public external storage and ask the media scanner to pick it up
            try {
                // Compares against Environment.MEDIA_MOUNTED; when storage is unmounted or any
                // exception occurs, contentUri stays null and the save is dropped silently.
                if (Environment.getExternalStorageState().equals("mounted")) {
                    String str2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + path;
                    File file = new File(str2, fileName);
                    FileUtil.ensureFile(file);
                    if (FileUtil.copyFile(string2, file.getAbsolutePath()) && file.exists()) {
                        Uri dataUri;
                        if (Build.VERSION.SDK_INT >= 24) {
                            String authorities = activity.getPackageName() + ".fileprovider";
                            dataUri = FileProvider.getUriForFile(activity, authorities, file);
                        } else {
                            dataUri = Uri.fromFile(file);
                        }
                        activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + file)));
                        contentUri = Pair.create(dataUri, file.getPath());
                    }
                }
            } catch (Exception ignored) {
            }
        } else {
            // Insert a MediaStore entry and copy the video into it
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            ContentValues contentValues = new ContentValues();
            // datetaken is in milliseconds, while date_added and date_modified are in seconds, as
            // MediaStore expects.
            contentValues.put("datetaken", System.currentTimeMillis());
            contentValues.put("_display_name", fileName);
            contentValues.put("mime_type", "video/mp4");
            contentValues.put("relative_path", path);
            contentValues.put("date_added", System.currentTimeMillis() / 1000);
            contentValues.put("date_modified", System.currentTimeMillis() / 1000);

            Uri insert = null;
            try {
                insert = activity.getContentResolver().insert(uri, contentValues);
            } catch (Exception ignored) {
            }
            // A failed or rejected insert leaves insert null, so no copy is attempted and
            // contentUri stays null.
            if (insert != null) {
                FileInputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    inputStream = new FileInputStream(string2);
                    outputStream = activity.getContentResolver().openOutputStream(insert);
                    if (FileUtil.copyStream(inputStream, outputStream)) {
                        // Only the URI is known in this branch; the path is left null for the
                        // lookup below.
                        contentUri = Pair.create(insert, null);
                    }
                } catch (Exception ignored) {
                } finally {
                    // Each stream is closed in its own try, so a failure while closing one still
                    // lets the other close.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        if (contentUri != null) {
            Ref.ObjectRef<String> ref = new Ref.ObjectRef<>();
            ref.element = (String) contentUri.second;
            // Only a content URI is known: look up the file path behind it
            if (TextUtils.isEmpty(ref.element)) {
                uri = (Uri) contentUri.first;
                String str4 = "_data";
                String[] strArr = new String[]{str4};
                // Queries the single _data column, which holds the file path behind the content
                // URI.
                Cursor query = activity.getContentResolver().query(uri, strArr, null, null, null);
                query.moveToFirst();
                ref.element = query.getString(query.getColumnIndex(strArr[0]));
                query.close();
            }
            // UI work runs on the main thread; the ObjectRef carries the resolved path, which may
            // be null.
            final ShareSavedTask task = new ShareSavedTask(loadingDialog, ref, activity, mediaItem);
            ThreadUtil.runOnMain(task);
        }
    }

    public VideoSaveTask(final Activity context, final AlbumMedia albumMedia, final LoadingDialog dialog) {
        this.context = context;
        this.albumMedia = albumMedia;
        this.dialog = dialog;
    }
}
