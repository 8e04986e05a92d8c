package ads2;

/**
 * Ad settings of the app: whether banners may load.
 */
public final class AdConfig {
    /**
     * False until set, so banners stay off by default.
     */
    public boolean bannerEnabled;
}
