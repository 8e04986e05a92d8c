package interstitial;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.state.AppState;

/**
 * Keeps one interstitial ad ready for the save flow: preload requests one when none is held or
 * loading, the load callback stores it, and a dismissed ad is dropped so the next preload fetches
 * a fresh one.
 */
public final class InterstitialManager {
    public static final InterstitialManager instance = new InterstitialManager();

    public InterstitialAd ad;
    boolean loading;

    public void preload(Activity activity) {
        if (ad != null || loading) {
            return;
        }
        loading = true;
        InterstitialAd.load(activity, AppState.instance.adUnits.interstitialId, new AdRequest.Builder().build(), new AdLoadCallback());
    }
}
