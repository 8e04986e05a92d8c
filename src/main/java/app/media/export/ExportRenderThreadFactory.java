/*
 * Thread factory shared through INSTANCE; each thread wraps the given task, is named "Export
 * Render" for thread dumps, and is returned unstarted.
 */
package app.media.export;

import java.util.concurrent.ThreadFactory;

public final class ExportRenderThreadFactory implements ThreadFactory {
    public static final ExportRenderThreadFactory INSTANCE = new ExportRenderThreadFactory();

    @Override
    public final Thread newThread(Runnable runnable) {
        if (!ExportPipeline.fenceSyncSupported) {
        }
        Thread thread = new Thread(runnable);
        thread.setName("Export Render");
        return thread;
    }
}
