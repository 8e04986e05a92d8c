package common;

/**
 * Where the downloaded device config is kept: baseDir is the app's inner files folder, cacheDir
 * the config folder under it. Filled once by DeviceConfigLoader.
 */
public final class FileCache {
    public static FileCache instance;

    public String baseDir;
    public String cacheDir;
}
