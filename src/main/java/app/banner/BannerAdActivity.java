/*
 * Base activity that owns a banner ad in the layout's banner container. On resume, when ads are
 * enabled and app state is initialized, it builds an AdView sized to the container width once,
 * loads a request and resumes it. On pause it pauses the ad, and on finishing or destroy it
 * releases the holder. The holder survives ordinary pause and resume, so a built AdView is resumed
 * rather than rebuilt.
 */
package app.banner;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.hugelettuce.video.retouch.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import androidx.appcompat.app.AppCompatActivity;

import app.state.AppState;
import app.ads2.AdBannerHolder;
import com.prilaren.videoretouch.App;

public class BannerAdActivity extends AppCompatActivity {
    public boolean userVisible;
    public AdBannerHolder bannerHolder;
    public boolean adEnabled = false;

    public final void updateBannerVisibility() {
        AdBannerHolder holder = this.bannerHolder;
        if (holder != null) {
            // Both flags must be set; otherwise the container and ad are set GONE and take no
            // layout space.
            boolean visible = this.adEnabled && this.userVisible;
            View container = holder.container;
            if (container != null) {
                container.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            View adView = holder.adView;
            if (adView != null) {
                adView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Release order: clear the callback, destroy the AdView, then drop the holder so a later
        // onResume builds a new one.
        AdBannerHolder holder = this.bannerHolder;
        if (holder != null) {
            holder.loadCallback = null;
            AdView adView = holder.adView;
            if (adView != null) {
                adView.destroy();
            }
            this.bannerHolder = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        AdBannerHolder holder = this.bannerHolder;
        if (holder != null) {
            AdView adView = holder.adView;
            if (adView != null) {
                adView.pause();
            }
        }

        super.onPause();
        // When finishing, the ad is released here rather than in onDestroy, which then finds no
        // holder and skips its own release.
        if (this.isFinishing()) {
            AdBannerHolder finishingHolder = this.bannerHolder;
            if (finishingHolder != null) {
                finishingHolder.loadCallback = null;
                AdView adView = finishingHolder.adView;
                if (adView != null) {
                    adView.destroy();
                }
                this.bannerHolder = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adEnabled) {
            // A new holder is built only when none is kept; the previous one is destroyed in onPause
            // or onDestroy only when finishing, otherwise it is reused here.
            AdBannerHolder holder = this.bannerHolder;
            if (holder == null) {
                holder = new AdBannerHolder();
            }
            this.bannerHolder = holder;
            // Reset on every resume to a callback that ignores its value.
            holder.loadCallback = NoopCallback.INSTANCE;
            AppState runtime = AppState.instance;
            // Without initialized app state nothing is built, but visibility is still updated
            // below.
            if (!runtime.initialized) {
                Log.e("BannerAdHandler", "AdManager\u6ca1\u6709\u5b8c\u6210\u521d\u59cb\u5316");
            } else {
                // Builds only when no AdView exists yet, the container is found (it is assigned as
                // a side effect) and the config enables banners.
                if (holder.adView == null
                        && (holder.container = (RelativeLayout) findViewById(R.id.layout_admob_banner_ad)) != null
                        && runtime.config.bannerEnabled) {
                    holder.startTimeMs = System.currentTimeMillis();
                    if (holder.adView == null) {
                        (holder.adView = new AdView(holder.container.getContext())).setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                        AdView adView = holder.adView;
                        float containerWidth = holder.container.getWidth();
                        // Width in dp, using the screen width while the container is not yet laid
                        // out. Example: 1080 px at density 3.0 gives 360 dp.
                        int widthDp = (int) ((containerWidth <= 0.0F
                                ? App.appContext.getResources().getDisplayMetrics().widthPixels : containerWidth)
                                / App.appContext.getResources().getDisplayMetrics().density);
                        Context context = holder.container.getContext();
                        AdSize defaultSize = AdSize.BANNER;
                        Resources resources;
                        DisplayMetrics displayMetrics;
                        int screenHeightDp;
                        // Screen height in dp, or -1 when any resource lookup is missing.
                        if (context != null && (resources = (context.getApplicationContext() != null
                                ? context.getApplicationContext() : context).getResources()) != null
                                && (displayMetrics = resources.getDisplayMetrics()) != null
                                && resources.getConfiguration() != null) {
                            screenHeightDp = Math.round(displayMetrics.heightPixels / displayMetrics.density);
                        } else {
                            screenHeightDp = -1;
                        }
                        // anchored adaptive banner size for the current width
                        AdSize adSize;
                        if (screenHeightDp == -1) {
                            adSize = AdSize.INVALID;
                        } else {
                            // Height cap is 15% of the screen height but at most 90; e.g. a 640 dp
                            // tall screen gives min(90, 96) = 90.
                            int maxHeight = Math.min(90, Math.round(screenHeightDp * 0.15F));
                            // Height by width band, clamped to [50, maxHeight]. Example: 360 dp is
                            // under 432, so round(360 / 320 * 50) = 56, giving 360 x 56.
                            int height = Math.max(Math.min(widthDp > 655 ? Math.round(widthDp / 728.0F * 90.0F)
                                    : widthDp > 632 ? 81
                                    : widthDp > 526 ? Math.round(widthDp / 468.0F * 60.0F)
                                    : widthDp > 432 ? 68 : Math.round(widthDp / 320.0F * 50.0F), maxHeight), 50);
                            adSize = new AdSize(widthDp, height);
                        }
                        holder.adSize = adSize;
                        float sizeWidth = adSize.getWidth();
                        float sizeHeight = adSize.getHeight();
                        // cap the banner height at 65dp, keeping the aspect ratio
                        if (sizeHeight > 65.0F) {
                            // Example: 800 dp wide gives round(800 / 728 * 90) = 99, clamped to
                            // 90, then rescaled here to 577 x 65.
                            holder.adSize = new AdSize((int) (sizeWidth / sizeHeight * 65.0F), 65);
                        }
                        adView.setAdSize(holder.adSize);
                        AdSize finalSize = holder.adSize;
                        // Converts dp to pixels with +0.5 rounding; 360 dp at density 3.0 gives
                        // 1080 px.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (finalSize.getWidth()
                                * App.appContext.getResources().getDisplayMetrics().density + 0.5F),
                                (int) (finalSize.getHeight() * App.appContext.getResources().getDisplayMetrics().density + 0.5F));
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                        adView.setLayoutParams(params);
                        holder.adView.setAdListener(holder.loadListener);
                        holder.container.addView(holder.adView);
                    }
                    // An OutOfMemoryError while loading is printed and swallowed so the activity
                    // keeps running.
                    try {
                        AdView adView = holder.adView;
                        AdRequest.Builder requestBuilder = new AdRequest.Builder();
                        adView.loadAd(requestBuilder.build());
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
                // Reached for a newly built and for a reused AdView alike, so a paused ad restarts
                // on every resume.
                AdView adView = holder.adView;
                if (adView != null) {
                    adView.resume();
                }
            }
            this.updateBannerVisibility();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
