/*
 * Makes the key-frame worker threads, giving each one a fixed name and KeyFrameExceptionHandler as
 * its uncaught-exception handler.
 */
package videothumb;

import java.util.concurrent.ThreadFactory;

public final class KeyFrameThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable target) {
        KeyFrameManager manager = KeyFrameManager.instance;
        Thread thread = new Thread(target);
        thread.setName("VideoKeyFrameTimesManag");
        thread.setUncaughtExceptionHandler(KeyFrameExceptionHandler.instance);
        return thread;
    }

    public static final KeyFrameThreadFactory instance = new KeyFrameThreadFactory();
}
