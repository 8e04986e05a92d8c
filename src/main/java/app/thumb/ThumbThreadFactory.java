/*
 * Creates plain threads named ThumbTask. Priority and daemon status are inherited from the
 * creating thread, as with any new Thread.
 */
package app.thumb;

import java.util.concurrent.ThreadFactory;

public final class ThumbThreadFactory implements ThreadFactory {
    public static final ThumbThreadFactory INSTANCE = new ThumbThreadFactory();

    @Override
    public final Thread newThread(Runnable runnable) {
        int initFlag = ThumbManager.INIT_FLAG;
        final Thread thread = new Thread(runnable);
        thread.setName("ThumbTask");
        return thread;
    }
}
