/*
 * Installed on key-frame worker threads; on an uncaught exception it only reads the shared manager
 * instance.
 */
package videothumb;

public final class KeyFrameExceptionHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        KeyFrameManager manager = KeyFrameManager.instance;
    }

    public static final KeyFrameExceptionHandler instance = new KeyFrameExceptionHandler();
}
