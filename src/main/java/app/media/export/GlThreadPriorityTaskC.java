/*
 * Sets the priority of whichever thread runs it to 10, Android's THREAD_PRIORITY_BACKGROUND;
 * shared through INSTANCE.
 */
package app.media.export;

import android.os.Process;

public final class GlThreadPriorityTaskC implements Runnable {
    public static final GlThreadPriorityTaskC INSTANCE = new GlThreadPriorityTaskC();

    @Override
    public final void run() {
        if (!ExportPipeline.fenceSyncSupported) {
        }
        Process.setThreadPriority(10);
    }
}
