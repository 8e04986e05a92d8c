/*
 * Running it blocks the calling thread for the delay in milliseconds. It then posts a
 * CallbackInvoker to the main thread, which hands the string to the callback.
 */
package app.notice;

import app.media.ThreadUtil;

public final class DelayedCallback implements Runnable {
    public final long delay;
    public final kotlin.jvm.functions.Function1 cb;
    public final String value;

    public DelayedCallback(long delay, kotlin.jvm.functions.Function1 cb, String value) {
        this.delay = delay;
        this.cb = cb;
        this.value = value;
    }

    @Override
    public final void run() {
        try {
            long sleepTime = this.delay;
            kotlin.jvm.functions.Function1 callback = this.cb;
            String result = this.value;
            // If the sleep is interrupted, the InterruptedException is rethrown and the callback
            // is never posted.
            Thread.sleep(sleepTime);
            ThreadUtil.runOnMain(new CallbackInvoker(callback, result));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
