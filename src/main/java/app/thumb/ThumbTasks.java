package app.thumb;

import android.util.Log;

/**
 * Work a ThumbClient hands to its manager's executor.
 */
public final class ThumbTasks {

    private ThumbTasks() {
    }

    /**
     * Extracts the thumbs of one range on the executor; a stop request ends it through the brake.
     */
    public static final class ExtractTask implements Runnable {
        /**
         * The client's alignRange is read when the task runs, not when it is built.
         */
        public final ThumbClient client;
        public final long start;
        public final long end;
        public final long gap;
        public final long alignGap;

        public ExtractTask(ThumbClient client, long start, long end, long gap, long alignGap) {
            this.client = client;
            this.start = start;
            this.end = end;
            this.gap = gap;
            this.alignGap = alignGap;
        }

        @Override
        public final void run() {
            try {
                client.alignRange.reuseOrAlign(start, end, gap, alignGap);
            } catch (ThumbClient.BrakeException e) {
                Log.w(client.tag, "extract stopped: " + e.getMessage());
            }
        }
    }
}
