/*
 * Holds a banner ad view, its container and its size, plus one listener that shows the view when
 * an ad loads and hides it when loading fails. On a load, the listener also reports to
 * loadCallback the milliseconds elapsed since startTimeMs.
 */
package app.ads2;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import androidx.core.util.Consumer;

public final class AdBannerHolder {
    public RelativeLayout container;

    public AdSize adSize = AdSize.BANNER;
    public AdView adView = null;
    public final AdLoadListener loadListener;

    /**
     * Must be set before the load starts: a value of 1000 with the ad loaded at 1350 reports 350.
     */
    public long startTimeMs;
    public Consumer<Long> loadCallback;

    public AdBannerHolder() {
        this.loadListener = new AdLoadListener();
    }

    public final class AdLoadListener extends AdListener {

        @Override
        public final void onAdFailedToLoad(LoadAdError i) {
            super.onAdFailedToLoad(i);
            adView.setVisibility(View.INVISIBLE);
        }

        @Override
        public final void onAdLoaded() {
            super.onAdLoaded();
            adView.setVisibility(View.VISIBLE);

            if (loadCallback != null)
                loadCallback.accept(System.currentTimeMillis() - startTimeMs);
        }
    }
}
