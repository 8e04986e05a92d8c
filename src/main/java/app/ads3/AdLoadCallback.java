/*
 * Receives interstitial ad load results from the Google Mobile Ads SDK, writing a debug log line
 * on success or the error's message on failure, and fails fast if no AdState was supplied.
 */
package app.ads3;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Objects;

public final class AdLoadCallback extends InterstitialAdLoadCallback {
    public final AdState state;

    public AdLoadCallback(AdState state) {
        this.state = state;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        Objects.requireNonNull(this.state);
        Log.d("b", "Ad was loaded.");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d("b", loadAdError.getMessage());
        Objects.requireNonNull(this.state);
    }
}
