package config;

/**
 * Values read at start from the app's encrypted config asset (app/shader/ShaderConfigLoader): fs,
 * the key of the feedback service's DES encoding, and iv, its initialisation vector. Both stay
 * null until the asset has been read.
 */
public final class ShaderConfig {
    public static String fs;
    public static String iv;

    private ShaderConfig() {
    }
}
