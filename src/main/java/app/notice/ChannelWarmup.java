/*
 * Stateless shared runnable; running it only calls the static RetouchManager.reportIdleProgress.
 */
package app.notice;

public final class ChannelWarmup implements Runnable {
    public static final ChannelWarmup INSTANCE = new ChannelWarmup();

    @Override
    public final void run() {
        RetouchProjectManager channelState = RetouchProjectManager.INSTANCE;
        RetouchManager instance = RetouchManager.INSTANCE;
        RetouchManager.reportIdleProgress();
    }
}
