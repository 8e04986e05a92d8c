package storage;

import android.util.Log;

import java.io.File;

/**
 * The rename step of androidx AtomicFile: moves a file over another, replacing it.
 */
public final class AtomicFile {
    private AtomicFile() {
    }

    public static void rename(File source, File target) {
        // A directory at the target would make renameTo fail, so it is removed first.
        if (target.isDirectory() && !target.delete()) {
            Log.e("AtomicFile", "Failed to delete file which is a directory " + target);
        }
        // A failed rename is only logged; the caller gets no error and cannot tell the target was
        // not replaced.
        if (!source.renameTo(target)) {
            Log.e("AtomicFile", "Failed to rename " + source + " to " + target);
        }
    }
}
