package adpool;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * Ad pool warmed up at start: the SDK is initialized for the given context, so later banner and
 * interstitial loads need no setup of their own.
 */
public final class AdPool {
    /**
     * Meant for app start; initialize runs with the given context on every call.
     */
    public static void preload(Context context) {
        MobileAds.initialize(context);
    }
}
