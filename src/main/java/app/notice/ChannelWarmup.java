package app.notice;

/**
 * Same work as FreeChannelWarmup: touches both singletons and reports idle progress.
 */
public final class ChannelWarmup implements Runnable {
    public static final ChannelWarmup INSTANCE = new ChannelWarmup();

    @Override
    public final void run() {
        ChannelState channelState = ChannelState.INSTANCE;
        DecodeTask instance = DecodeTask.instance;
        DecodeTask.reportIdleProgress();
    }
}
