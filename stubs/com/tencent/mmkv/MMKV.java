// Stand-in for Tencent MMKV (com.tencent.mmkv.MMKV): its native library cannot load on the JVM.
// Each instance is backed by the SharedPreferences of the same id, taken from the Context given to
// initialize(). Only the members the app calls are here.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public final class MMKV {

    private static Context context;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Returns nothing, unlike MMKV's initialize, which returns the root directory.
     */
    public static void initialize(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    public static MMKV mmkvWithID(String id) {
        if (context == null) {
            throw new IllegalStateException("MMKV.initialize(Context) was not called");
        }
        return new MMKV(context.getSharedPreferences(id, Context.MODE_PRIVATE));
    }

    /** Obfuscated name the app uses for mmkvWithID. */
    public static MMKV h(String id) {
        return mmkvWithID(id);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String decodeString(String key) {
        return prefs.getString(key, null);
    }

    /**
     * Returns nothing, unlike MMKV's encode, which returns whether it succeeded.
     */
    public void encode(String key, String value) {
        putString(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /** Obfuscated name the app uses for encode(String, boolean). */
    public void f(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
