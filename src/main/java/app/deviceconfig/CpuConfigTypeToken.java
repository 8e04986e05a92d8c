/*
 * Gson type token for Config, read from the bundled config.json asset.
 */
package app.deviceconfig;

import com.prilaren.deviceinfo.config.Config;

import com.google.gson.reflect.TypeToken;

public final class CpuConfigTypeToken extends TypeToken<Config> {
}
