package adpreload;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Keeps the loaded app-open ad in its preloader; a failed load is only logged.
 */
public final class PreloadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    private final AdPreloader preloader;

    public PreloadCallback(AdPreloader preloader) {
        this.preloader = preloader;
    }

    @Override
    public void onAdLoaded(AppOpenAd ad) {
        // Stored on the shared preloader; a later load replaces the earlier ad.
        preloader.ad = ad;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // No retry: ad keeps its previous value, null if none ever loaded.
        Log.e("AdPreloader", "onAdFailedToLoad: " + error.getMessage());
    }
}
