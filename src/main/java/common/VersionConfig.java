package common;

import version.VersionType;

/**
 * The distribution this build belongs to, set at start.
 */
public final class VersionConfig {
    public static VersionType versionType;
}
