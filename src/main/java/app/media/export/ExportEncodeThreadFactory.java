/*
 * Thread factory shared through INSTANCE; each thread wraps the given task, is named "Export VEnc"
 * for thread dumps, and is returned unstarted.
 */
package app.media.export;

import java.util.concurrent.ThreadFactory;

public final class ExportEncodeThreadFactory implements ThreadFactory {
    public static final ExportEncodeThreadFactory INSTANCE = new ExportEncodeThreadFactory();

    @Override
    public final Thread newThread(Runnable runnable) {
        if (!ExportPipeline.fenceSyncSupported) {
        }
        Thread thread = new Thread(runnable);
        thread.setName("Export VEnc");
        return thread;
    }
}
