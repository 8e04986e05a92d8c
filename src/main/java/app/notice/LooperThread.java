/*
 * Meant to be the whole body of a thread without a looper. It cancels any old timer, creates and
 * starts a new KeepAliveTimer after Looper.prepare, sets keepAliveStarted, then blocks in
 * Looper.loop.
 */
package app.notice;

import android.os.CountDownTimer;
import android.os.Looper;

import app.notice.RetouchManager.KeepAliveTimer;

public final class LooperThread implements Runnable {
    public static final LooperThread INSTANCE = new LooperThread();

    // Restarts the keep-alive timer on a looper owned by this thread.
    @Override
    public final void run() {
        RetouchManager instance = RetouchManager.INSTANCE;
        // Looper.prepare throws if the thread already has a looper, so this cannot run on the main
        // thread.
        Looper.prepare();
        CountDownTimer countDownTimer = RetouchManager.keepAliveTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        RetouchManager.keepAliveTimer = new KeepAliveTimer();
        CountDownTimer countDownTimer2 = RetouchManager.keepAliveTimer;
        if (countDownTimer2 != null) {
            countDownTimer2.start();
        }
        RetouchManager.keepAliveStarted = true;
        Looper.loop();
    }
}
