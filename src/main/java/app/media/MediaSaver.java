/*
 * Holds the context used to reach system services and builds timestamped media file names;
 * dcimDirectory and publicDirectoryType both hold Environment.DIRECTORY_DCIM.
 */
package app.media;

import android.content.Context;
import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 媒体文件保存帮助类。
 *
 */
public final class MediaSaver {
    public static final String dcimDirectory;
    /** Public directory that exports are saved under. */
    public static final String publicDirectoryType = Environment.DIRECTORY_DCIM;

    public final Context context;

    /**
     * Types 1 and 4 give IMG_, 2 gives VID_, 3 gives BACKUP_OC_, and any other type throws. An
     * index above 0 adds "_index": type 2, index 3 and tag "_HDR" give
     * "VID_<yyyyMMdd_HHmmss>_3_HDR". No extension is added.
     */
    public static String buildMediaFileName(int mediaType, int index, String tag, Date date) {
        String sequenceTag = "";

        if (index > 0) {
            sequenceTag = "_" + index;
        }

        String name;
        String datetimeTag = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(date);
        if (mediaType == 1 || mediaType == 4) {
            name = "IMG_" + datetimeTag + sequenceTag + tag;
        } else if (mediaType == 2) {
            name = "VID_" + datetimeTag + sequenceTag + tag;
        } else if (mediaType == 3) {
            name = "BACKUP_OC_" + datetimeTag + sequenceTag + tag;
        } else {
            throw new RuntimeException();
        }
        return name;
    }

    public MediaSaver(Context context) {
        this.context = context;
    }

    static {
        dcimDirectory = Environment.DIRECTORY_DCIM;
    }

}
