package app.notice;

/**
 * Task that touches the ChannelState and DecodeTask singletons, then reports idle progress.
 */
public final class FreeChannelWarmup implements Runnable {
    public static final FreeChannelWarmup INSTANCE = new FreeChannelWarmup();

    @Override
    public final void run() {
        ChannelState channelState = ChannelState.INSTANCE;
        DecodeTask instance = DecodeTask.instance;
        DecodeTask.reportIdleProgress();
    }
}
