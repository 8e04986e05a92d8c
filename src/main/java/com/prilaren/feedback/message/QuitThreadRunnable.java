/*
 * Quits a HandlerThread's looper when run; posting it last lets tasks queued earlier finish first,
 * and a null thread is ignored.
 */
package com.prilaren.feedback.message;

import android.os.HandlerThread;

public final class QuitThreadRunnable implements Runnable {
    public final HandlerThread thread;

    @Override
    public final void run() {
        HandlerThread thread = this.thread;
        if (thread != null) {
            thread.quit();
        }
    }

    public QuitThreadRunnable(HandlerThread thread) {
        this.thread = thread;
    }
}
