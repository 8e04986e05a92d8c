package interstitial;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Stores a loaded interstitial in the manager for the next save; a failed load is only logged.
 */
public final class AdLoadCallback extends InterstitialAdLoadCallback {
    @Override
    public void onAdLoaded(InterstitialAd ad) {
        InterstitialManager manager = InterstitialManager.instance;
        manager.loading = false;
        if (manager.ad == null) {
            manager.ad = ad;
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        InterstitialManager.instance.loading = false;
        Log.e("InterstitialManager", "onAdFailedToLoad: " + error.getMessage());
    }
}
