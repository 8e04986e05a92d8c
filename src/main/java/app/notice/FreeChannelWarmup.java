/*
 * Stateless shared runnable with the same effect as ChannelWarmup: running it calls the static
 * RetouchManager.reportIdleProgress.
 */
package app.notice;

public final class FreeChannelWarmup implements Runnable {
    public static final FreeChannelWarmup INSTANCE = new FreeChannelWarmup();

    @Override
    public final void run() {
        RetouchProjectManager channelState = RetouchProjectManager.INSTANCE;
        RetouchManager instance = RetouchManager.INSTANCE;
        RetouchManager.reportIdleProgress();
    }
}
