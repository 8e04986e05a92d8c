// Stand-in for Google Mobile Ads: callback of a full-screen ad's show; every method does nothing by default.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
