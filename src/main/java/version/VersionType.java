package version;

/**
 * Distribution channels of the app.
 */
public enum VersionType {
    /**
     * VERSION_GP has ordinal 0 and VERSION_CN 1; reordering the constants changes ordinal()
     * values.
     */
    VERSION_GP,
    VERSION_CN
}
