/*
 * Gson type token for Config, used for the downloaded config callback.
 */
package app.deviceconfig;

import com.prilaren.deviceinfo.config.Config;

import com.google.gson.reflect.TypeToken;

public final class ConfigCallbackTypeToken extends TypeToken<Config> {
}
