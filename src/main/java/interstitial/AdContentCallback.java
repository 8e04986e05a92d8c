package interstitial;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Runs the action waiting on the ad once the user closes it; the shown ad is dropped from the
 * manager, as an interstitial shows only once.
 */
public final class AdContentCallback extends FullScreenContentCallback {
    private final Runnable onDismiss;

    public AdContentCallback(Runnable onDismiss) {
        this.onDismiss = onDismiss;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        InterstitialManager.instance.ad = null;
        onDismiss.run();
    }
}
