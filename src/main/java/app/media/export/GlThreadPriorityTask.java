/*
 * Sets the priority of whichever thread runs it to 10, Android's THREAD_PRIORITY_BACKGROUND;
 * shared through INSTANCE.
 */
package app.media.export;

import android.os.Process;

public final class GlThreadPriorityTask implements Runnable {
    public static final GlThreadPriorityTask INSTANCE = new GlThreadPriorityTask();

    @Override
    public final void run() {
        if (!ExportPipeline.fenceSyncSupported) {
        }
        Process.setThreadPriority(10);
    }
}
