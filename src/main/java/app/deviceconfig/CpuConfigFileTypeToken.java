/*
 * Gson type token for Config, read from the cache directory file.
 */
package app.deviceconfig;

import com.prilaren.deviceinfo.config.Config;

import com.google.gson.reflect.TypeToken;

public final class CpuConfigFileTypeToken extends TypeToken<Config> {
}
