/*
 * Runs once per scheduled save and is stateless, so the shared INSTANCE can be posted any number
 * of times. The order of steps matters: write and flush the JSON, sync the descriptor, close the
 * stream, and only then rename the ".new" sibling onto the base file. If any write step throws, it
 * syncs, closes and deletes the ".new" file and logs the error. It returns early when the JSON is
 * null or empty, or when a missing file cannot be created.
 */
package app.notice;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import app.media.FileUtil;
import json.FileReader;

/**
 * Writes the project list as JSON into the projects file through an atomic file, so readers see
 * the old or the new contents.
 */
public final class AtomicStringWriter implements Runnable {
    /**
     * Shared instance; the runnable keeps no fields, so one object serves every write.
     */
    public static final AtomicStringWriter INSTANCE = new AtomicStringWriter();

    @Override
    public final void run() {
        String content = FileReader.toJson(RetouchProjectManager.INSTANCE.getProjects());
        // A null or empty JSON result leaves the existing file untouched.
        if (!(content == null || content.length() == 0)) {
            String str = RetouchProjectManager.INSTANCE.getCacheDir();
            File file = new File(str);
            // A missing file is created first; if creating it fails, the write is abandoned after
            // logging.
            if (!file.exists()) {
                try {
                    FileUtil.ensureFile(file);
                } catch (IOException e) {
                    Log.e("FileUtil", "atomicWriteStringToFile: ", e);
                    return;
                }
            }
            androidx.core.util.AtomicFile atomicFile = new androidx.core.util.AtomicFile(file);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = atomicFile.startWrite();
                // No charset is passed, so the writer encodes with the platform default charset.
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new BufferedOutputStream(fileOutputStream));
                outputStreamWriter.write(content);
                outputStreamWriter.flush();
                boolean synced = true;
                try {
                    // Syncing pushes the bytes to storage before the rename; a sync failure is
                    // only logged and the rename still goes ahead.
                    fileOutputStream.getFD().sync();
                } catch (IOException unused) {
                    synced = false;
                }
                if (!synced) {
                    Log.e("AtomicFile", "Failed to sync file output stream");
                }
                try {
                    fileOutputStream.close();
                } catch (IOException e2) {
                    Log.e("AtomicFile", "Failed to close file output stream", e2);
                }
                // Renaming the ".new" file onto the base file is the step that replaces the
                // previous contents.
                new File(str + ".new").renameTo(atomicFile.getBaseFile());
            } catch (IOException e3) {
                // Clean up the partially written file before logging the failure.
                if (fileOutputStream != null) {
                    boolean synced = true;
                    try {
                        fileOutputStream.getFD().sync();
                    } catch (IOException unused2) {
                        synced = false;
                    }
                    if (!synced) {
                        Log.e("AtomicFile", "Failed to sync file output stream");
                    }
                    try {
                        fileOutputStream.close();
                    } catch (IOException e4) {
                        Log.e("AtomicFile", "Failed to close file output stream", e4);
                    }
                    // Deleting the ".new" file leaves the base file with its previous contents.
                    if (!new File(str + ".new").delete()) {
                        Log.e("AtomicFile", "Failed to delete new file " + str + ".new");
                    }
                }
                Log.e("FileUtil", "atomicWriteStringToFile: ", e3);
            }
        }
    }
}
