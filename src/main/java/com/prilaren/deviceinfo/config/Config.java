package com.prilaren.deviceinfo.config;

/**
 * The device config's header: a newer version replaces the stored CPU lists.
 */
public class Config {
    /**
     * Compared with the stored version; only a higher one replaces the CPU lists.
     */
    public int version;

    public int getVersion() {
        return version;
    }
}
