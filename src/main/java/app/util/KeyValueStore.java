/*
 * Wraps MMKV stores keyed by id behind boolean and int getters and setters. getInstance lazily
 * builds the default-id store once; getStore caches one wrapper per id in a map shared by all
 * instances, so repeated calls with one id return the same object.
 */
package app.util;

import com.tencent.mmkv.MMKV;

import java.util.HashMap;

/**
 * The app's key-value stores, each an MMKV of its own id: getInstance() is the default store,
 * getStore(id) a named one (one instance per id). Missing values read as false / 0.
 */
public final class KeyValueStore {
    private static final String DEFAULT_ID = "default_store";
    private static volatile KeyValueStore instance;
    private static final HashMap<String, KeyValueStore> stores = new HashMap<>();

    public final MMKV mmkv;

    private KeyValueStore(String id) {
        this.mmkv = MMKV.mmkvWithID(id);
    }

    public static KeyValueStore getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first read see a fully
        // built instance, and the second check inside the lock stops two threads from each
        // creating one.
        if (instance == null) {
            synchronized (KeyValueStore.class) {
                if (instance == null) {
                    instance = new KeyValueStore(DEFAULT_ID);
                }
            }
        }
        return instance;
    }

    public KeyValueStore getStore(String id) {
        // HashMap is not thread-safe, so lookup and insert happen under one lock on the map.
        synchronized (stores) {
            KeyValueStore store = stores.get(id);
            if (store == null) {
                store = new KeyValueStore(id);
                stores.put(id, store);
            }
            return store;
        }
    }

    public boolean getBoolean(String key) {
        return mmkv.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mmkv.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mmkv.putBoolean(key, value);
    }

    public int getInt(String key) {
        return mmkv.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        mmkv.putInt(key, value);
    }
}
