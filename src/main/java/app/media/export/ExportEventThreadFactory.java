/*
 * Thread factory shared through INSTANCE; each thread wraps the given task, is named "Export
 * Event" for thread dumps, and is returned unstarted.
 */
package app.media.export;

import java.util.concurrent.ThreadFactory;

public final class ExportEventThreadFactory implements ThreadFactory {
    public static final ExportEventThreadFactory INSTANCE = new ExportEventThreadFactory();

    @Override
    public final Thread newThread(Runnable runnable) {
        if (!ExportPipeline.fenceSyncSupported) {
        }
        Thread thread = new Thread(runnable);
        thread.setName("Export Event");
        return thread;
    }
}
