package peltarex;

import app.notice.RetouchManager;
import app.notice.RetouchProjectManager;

/**
 * Mode 0 does nothing; every other mode initialises the retouch managers and reports idle progress (as ChannelWarmup does).
 */
public final class InitTask implements Runnable {
    public static final InitTask CROP_TASK = new InitTask(0);
    public static final InitTask AI_ERASE_TASK = new InitTask(1);

    public final int mode;

    public InitTask(int mode) {
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // nothing to do
                break;
            default:
                // reading the instance makes sure the project manager is initialised
                RetouchProjectManager projectManager = RetouchProjectManager.INSTANCE;
                RetouchManager.reportIdleProgress();
                break;
        }
    }
}
