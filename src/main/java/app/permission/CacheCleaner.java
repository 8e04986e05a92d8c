/*
 * Empties three cache directories and then asks the shared file cache to preload two model files.
 * Only the children of each directory are deleted, recursively, and the directory itself is kept.
 * Each listing passes a null check, so a missing or unreadable directory throws before any later
 * directory is touched. The preloads run only after all three directories have been emptied.
 */
package app.permission;

import app.data.FileCache;
import app.data.FilePaths;
import app.media.FileUtil;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class CacheCleaner implements Runnable {
    /**
     * The class keeps no state, so this single instance can be handed to any executor.
     */
    public static final CacheCleaner INSTANCE = new CacheCleaner();

    @Override
    public final void run() {
        FilePaths paths = FilePaths.INSTANCE;
        File[] eraseFiles = new File(paths.getCachePeltaRexDir().getPath()).listFiles();
        Intrinsics.checkNotNull(eraseFiles);
        for (File file : eraseFiles) {
            FileUtil.deleteRecursively(file);
        }

        File[] importFiles = new File(paths.getImportCacheDir().getPath()).listFiles();
        Intrinsics.checkNotNull(importFiles);
        for (File file : importFiles) {
            FileUtil.deleteRecursively(file);
        }

        File[] cutoutFiles = new File(paths.getCutoutDir().getPath()).listFiles();
        Intrinsics.checkNotNull(cutoutFiles);
        for (File file : cutoutFiles) {
            FileUtil.deleteRecursively(file);
        }

        FileCache cache = FileCache.INSTANCE;
        cache.preload("model/8b794810d171cd89.dat");
        cache.preload("model/cac36801c62e8f18.dat");
    }
}
