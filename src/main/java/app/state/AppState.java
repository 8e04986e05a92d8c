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
}
