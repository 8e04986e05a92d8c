/*
 * Creates plain threads named releaseThumbManager. Priority and daemon status are inherited from
 * the creating thread, as with any new Thread.
 */
package app.thumb;

import java.util.concurrent.ThreadFactory;

public final class ReleaseThreadFactory implements ThreadFactory {
    public static final ReleaseThreadFactory INSTANCE = new ReleaseThreadFactory();

    @Override
    public final Thread newThread(Runnable runnable) {
        int initFlag = ThumbManager.INIT_FLAG;
        final Thread thread = new Thread(runnable);
        thread.setName("releaseThumbManager");
        return thread;
    }
}
