package app.notice;

import android.os.CountDownTimer;
import android.os.Looper;

/**
 * Must run on its own thread: Looper.loop blocks, and the timer's callbacks come on this looper.
 */
public final class LooperThread implements Runnable {
    public static final LooperThread INSTANCE = new LooperThread();

    // Restarts the keep-alive timer on a looper owned by this thread.
    @Override
    public final void run() {
        DecodeTask instance = DecodeTask.instance;
        Looper.prepare();
        CountDownTimer countDownTimer = DecodeTask.keepAliveTimer;
        // Any earlier timer is cancelled so only one keep-alive timer runs.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        DecodeTask.keepAliveTimer = new KeepAliveTimer();
        CountDownTimer countDownTimer2 = DecodeTask.keepAliveTimer;
        if (countDownTimer2 != null) {
            countDownTimer2.start();
        }
        DecodeTask.keepAliveStarted = true;
        Looper.loop();
    }
}
