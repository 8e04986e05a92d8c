/*
 * Holds the app set ID key as a shared constant, plus an array listing it as the only key.
 */
package app.appset;

import common.Key;

public final class AppSetIds {
    public static final Key appSetIdKey = new Key("app_set_id");
    public static final Key[] keys = {appSetIdKey};
}
