package app.state;

import android.content.Context;

import ads2.AdConfig;
import listener.AdEventListener;

/**
 * Process-wide holder of the app context, an init flag and the ad configuration, shared through
 * one static instance.
 */
public final class AppState {

    public static AppState instance = new AppState();

    public Context context;
    public boolean initialized = false;
    public AdConfig config;
    public AdEventListener listener;
    public final AdUnits adUnits = new AdUnits();

    /**
     * Full-screen ads may be requested once the ad SDK has been initialized at start.
     */
    public boolean getAdEnabled() {
        return initialized;
    }

    /**
     * Ad unit ids of the app.
     */
    public static final class AdUnits {
        public String interstitialId = "ca-app-pub-0000000000000000/0000000000";
    }
}
