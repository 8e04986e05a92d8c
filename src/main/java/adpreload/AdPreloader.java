package adpreload;

import android.content.Context;

import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Holds the app-open ad loaded at start, with the unit and context it was requested for.
 */
public final class AdPreloader {
    /**
     * Shared holder; ad stays null until PreloadCallback gets a loaded ad.
     */
    public static AdPreloader instance;

    public Context context;
    public String adUnitId;
    public AppOpenAd ad;
}
