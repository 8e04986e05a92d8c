/*
 * Main-thread job that cancels the toast last stored in ToastUtil.currentToast and shows a new one
 * with the string resource, so only the newest toast stays on screen.
 */
package app.media;

import android.widget.Toast;

public final class ToastTask implements Runnable {
    @Override
    public final void run() {
        int d = this.duration;
        int m = this.messageRes;
        try {
            if (ToastUtil.currentToast != null) {
                ToastUtil.currentToast.cancel();
                ToastUtil.currentToast = null;
            }
            ToastUtil.currentToast = Toast.makeText(ToastUtil.context, "", 0);
            ToastUtil.currentToast.setDuration(d);
            ToastUtil.currentToast.setText(m);
            ToastUtil.currentToast.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final int duration;
    public final int messageRes;

    public ToastTask(int messageRes) {
        // Duration 0 is Toast.LENGTH_SHORT.
        this.duration = 0;
        this.messageRes = messageRes;
    }
}
