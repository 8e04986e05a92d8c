// Stand-in for Google Mobile Ads: interstitial ad type (only used as a callback parameter type).
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAd {
}
